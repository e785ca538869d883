package info.selmevia.android.notificationCenter;

import android.view.View;

/**
 * Loop that keeps the service's own notification up to date until its thread is interrupted. It
 * acts only while the screen is on.
 */
final class NotificationUpdateTask implements Runnable {
	private NLService service;

	NotificationUpdateTask(NLService paramNLService) {
		this.service = paramNLService;
	}

	@Override
	public final void run() {
		while (!Thread.currentThread().isInterrupted()) {
			if (this.service.powerManager.isScreenOn()) {
				// Until the service context is set, this shows a loading counter with the buttons
				// hidden, then repeats without sleeping.
				if (NLService.context == null) {
					if (NLService.iconIndicatorOn) {
						this.service.remoteViews.setTextViewText(R.id.countT, this.service.getString(R.string.counterLoading));
						this.service.remoteViews.setViewVisibility(R.id.countLayout, View.VISIBLE);
						this.service.remoteViews.setViewVisibility(R.id.but7, View.GONE);
						this.service.remoteViews.setViewVisibility(R.id.but10, View.GONE);
						this.service.remoteViews.setViewVisibility(R.id.but9, View.GONE);
						this.service.remoteViews.setViewVisibility(R.id.but8, View.GONE);
						NLService.viewsChanged = true;
						this.service.notificationManager.notify(
								R.string.app_name, this.service.builder.build());
						continue;
					}
				} else {
					this.service.remoteViews.setTextViewText(R.id.countT, "");
				}
				try {
					if (NLService.iconIndicatorOn) {
						this.service.applyViewVisibility();
						if (NLService.iconType == 4) {
							this.service.updateIcon(false);
						}
					} else
						this.service.builder.setSmallIcon(R.drawable.deskclock_handle_normal);
				} catch (Exception localException) {
					localException.printStackTrace();
					this.service.builder.setSmallIcon(R.drawable.deskclock_handle_normal);
				}
				if (NLService.iconIndicatorOn)
					this.service.notificationManager
							.notify(R.string.app_name, this.service.builder.build());
				else
					NLService.sendCommand("hidemain");
				try {
					Thread.sleep(NLService.delayMillis);
				} catch (InterruptedException localInterruptedException) {
					return;
				}
			}
		}
	}
}
