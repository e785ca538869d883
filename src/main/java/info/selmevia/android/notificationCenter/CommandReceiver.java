/*
 * Dispatches the string commands that arrive in the "command" extra of a broadcast onto the owning
 * NLService: clearing, hiding, restoring, filtering and listing notifications, and refreshing the
 * service's own notification and icon. Many branches read NLService static fields such as
 * pendingFlag, iconType and the whitelist, and the service's pending and removed notification
 * collections, so the results depend on state that the service keeps. The NotificationManager is
 * fetched lazily, on first use by filter, recover or list. getNotifications is the shared source
 * for every scan: it returns the live active set, or the service's pending list when that call
 * returns null.
 */
package info.selmevia.android.notificationCenter;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.service.notification.StatusBarNotification;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.evvario.access.RootUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

final class CommandReceiver extends BroadcastReceiver {
	/**
	 * Null until the first filter, recover or list command fetches it from the service.
	 */
	private NotificationManager notificationManager;
	/**
	 * The listener service that every command acts on, and whose notifications every scan reads.
	 */
	private NLService service;

	CommandReceiver(NLService service) {
		this.service = service;
	}

	/**
	 * Queues only while pendingFlag is false, and the flag takes the call's result, so a false
	 * result lets the next call try again.
	 */
	private void queueNotifications() {
		if (!NLService.pendingFlag)
			NLService.pendingFlag = this.service.queueActiveNotifications();
	}

	// Disables notifications of every package with an ongoing notification,
	// except whitelisted ones.
	private void hideNotifications(Context context) {
		try {
			// seenPackages keeps each package to a single entry, so ongoingPackages lists packages
			// in first-seen order; two ongoing notifications from one package disable that package
			// once.
			Hashtable seenPackages = new Hashtable();
			ArrayList ongoingPackages = new ArrayList();
			List notifications = getNotifications();
			Iterator iterator = notifications.iterator();
			while (iterator.hasNext()) {
				StatusBarNotification sbn = (StatusBarNotification) iterator
						.next();
				String pkg = sbn
						.getPackageName();
				Log.d("notify", "pkname:" + pkg);
				// Only ongoing notifications put their package on the list.
				if ((sbn.isOngoing())
						&& (!seenPackages.containsKey(pkg))) {
					seenPackages.put(pkg, true);
					ongoingPackages.add(pkg);
				}
			}
			Iterator packageIterator = ongoingPackages.iterator();
			while (packageIterator.hasNext()) {
				String pkName = (String) packageIterator.next();
				if (!NLService.isInWhitelist(pkName)) {
					Rule.disableNotificationsForPackage(context, pkName);
				}
			}
		} catch (Exception e) {
			// An exception at any step ends the pass, so packages later in the list are left
			// untouched.
			e.printStackTrace();
		}
	}

	/**
	 * Finds the notifications that match the package and id, then runs the rules on them. Ongoing
	 * matches are only logged, because they can't be cancelled. Matches that can be cleared must
	 * also match the tag, and they are cancelled when a rule applies.
	 */
	private void filterNotification(String pkName, String tag, int id) {
		if (this.notificationManager == null)
			this.notificationManager = ((NotificationManager) this.service
					.getSystemService(Context.NOTIFICATION_SERVICE));
		try {
			List notifications = getNotifications();
			Iterator iterator = notifications.iterator();
			while (true) {
				if (!iterator.hasNext())
					return;
				StatusBarNotification sbn = (StatusBarNotification) iterator
						.next();
				if (sbn.isOngoing()) {
					if (sbn.getPackageName().equals(
							pkName)
							&& sbn.getId() == id) {
						if (NLService.applyRules(sbn))
							Log.d("notify", "FILTERED [ONGOING - can't remove]");
						else {
							Log.d("notify", "NOT FILTERED [ONGOIN]");
						}

					}
				} else {
					if (sbn.getPackageName().equals(
							pkName)
							&& sbn.getId() == id) {
						// Tags match when both are null or when they are equal, so a null tag
						// never matches a tagged notification.
						if (tag == null && tag == sbn.getTag() || 
								tag != null && tag.equals(sbn.getTag())){
							if (NLService.applyRules(sbn)) {
								Log.d("notify", "FILTERED");
								this.service.cancelNotification(pkName,
										sbn.getTag(),
										sbn.getId());
								// Skips the NOT FILTERED log; scanning goes on either way, so
								// every match is checked.
								continue;
							}
							Log.d("notify", "NOT FILTERED");
						}

					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Takes one entry off removedNotifications by pop. It then reposts the pending notification
	 * with the same id and package through this app's NotificationManager, using the focused
	 * handle icon and no sound.
	 */
	private void recoverNotification() {
		if (this.notificationManager == null)
			this.notificationManager = ((NotificationManager) this.service
					.getSystemService(Context.NOTIFICATION_SERVICE));
		ArrayList matches = new ArrayList();
		// With nothing removed there is nothing to recover, so no pop is tried.
		if (this.service.removedNotifications.size() <= 0) {
			return;
		}
		StatusBarNotification removed = (StatusBarNotification) this.service.removedNotifications
				.pop();
		// Scans from the end so the last-added match wins, and the break keeps at most one match.
		for (int i = -1 + this.service.pendingNotifications.size(); i >= 0; i--) {
			StatusBarNotification pending = (StatusBarNotification) this.service.pendingNotifications
					.get(i);
			if ((pending.getId() != removed
					.getId())
					|| (!pending.getPackageName().equals(
							removed.getPackageName())))
				continue;
			matches.add(pending);
			break;
		}
		Iterator iterator = matches.iterator();
		while (true) {
			if (!iterator.hasNext())
				return;
			StatusBarNotification match = (StatusBarNotification) iterator
					.next();
			try {
				Notification notification = match
						.getNotification();
				// Icon and sound are changed on the pending notification object itself before it
				// is reposted, so the repost makes no sound.
				notification.icon = R.drawable.deskclock_handle_focused;
				notification.sound = null;
				this.notificationManager.notify(
						match.getId(), notification);
				// Returns after the first successful post; a failed post is printed and the loop
				// moves on.
				return;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The Arrays.asList view is fixed-size, while the fallback is the service's own pending list.
	 */
	private List getNotifications() {
		StatusBarNotification[] notifications = this.service
				.getActiveNotifications();
		if (notifications == null)
			return this.service.pendingNotifications;
		else
			return Arrays.asList(notifications);

	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// Every sender must set the command extra, since its value is compared with equals
		// directly.
		String command = intent.getStringExtra("command");
		if (command.equals("clearall"))
			this.service.cancelAllNotifications();
		else if (command.equals("showall")) {
			// showall runs only on a rooted device, and then re-enables notifications for every
			// installed package.
			if (!RootUtils.isRooted())
				return;

			List<ApplicationInfo> appList = NLService.context.getPackageManager()
					.getInstalledApplications(0);
			for (ApplicationInfo appInfo : appList) {
				String packageName = appInfo.packageName;
				Rule.enableNotificationsForPackage(NLService.context,
						packageName);
			}

		} else if (command.equals("hideall_butmain")) {
			// A failure while cancelling is printed and does not stop the hiding pass that
			// follows.
			try {
				this.service.cancelAllNotifications();
			} catch (Exception e) {
				e.printStackTrace();
			}
			hideNotifications(context);
		} else if (command.equals("hideall")) {
			hideNotifications(context);
		} else if (command.equals("recover"))
			recoverNotification();
		else if (command.equals("recover_refresh")) {
			recoverNotification();
		} else if (command.equals("list")) {
			Log.d("notify", "List Notifications");
			if (this.notificationManager == null)
				this.notificationManager = ((NotificationManager) this.service
						.getSystemService(Context.NOTIFICATION_SERVICE));
			// Queues first, so the pending list can be filled for the case where the active set
			// comes back null.
			queueNotifications();
			List<StatusBarNotification> notifications = getNotifications();
			// For each notification that isn't ongoing, inflates its contentView into a local view
			// tree and logs the ticker, title and text; a notification without those views fails
			// inside the try and is only printed.
			for (StatusBarNotification sbn : notifications) {
				Notification n = sbn.getNotification();
				if (!sbn.isOngoing()) {
					try {

						String ticker = "";

						RemoteViews rv = n.contentView;
						LayoutInflater inflater = (LayoutInflater) this.service
								.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						ViewGroup view = (ViewGroup) inflater.inflate(
								rv.getLayoutId(), null);
						rv.reapply(service.getApplicationContext(), view);

						TextView titleView = ((TextView) view
								.findViewById(android.R.id.title));
						TextView textView = ((TextView) view
								.findViewById(view.getResources().getIdentifier("text", "id", "android")));

						if (n.tickerText != null) {
							ticker = n.tickerText.toString();
						}
						String title = titleView.getText().toString();
						String content = textView.getText().toString();
						Log.d("notify", "lticker:" + ticker);
						Log.d("notify", "ltitle:" + title);
						Log.d("notify", "lcontent:" + content);
					} catch (Exception e) {
						e.printStackTrace();

					}
				}
			}

		} else if (command.equals("hidemain"))
			Rule.disableOwnNotifications(NLService.context);
		else if (command.equals("stop"))
			this.service.hideMainNotification();
		else if (command.equals("start"))
			this.service.rebuildNotification();
		else if (command.equals("firstback"))
			queueNotifications();
		else if (command.equals("refreshbutton")) {
			NLService.viewsChanged = true;
			this.service.refreshNotificationView();
		} else if (command.equals("applybacklist"))
			this.service.clearBlacklistedNotifications();
		else if (command.equals("applywhitelist"))
			this.service.ignoreCommand();
		else {
			// With the indicator and the drawer both on, iconType chooses the icon: 0 battery, 1
			// app, 2 default, 3 day of month, 4 a live update; any other value changes nothing.
			// Otherwise the battery icon is shown.
			if (command.equals("updateicon")) {
				if ((NLService.iconIndicatorOn) && (NLService.drawerEnabled)) {
					if (NLService.iconType == 0)
						this.service.showBatteryIcon();
					else if (NLService.iconType == 1)
						this.service.showAppIcon();
					else if (NLService.iconType == 2)
						this.service.showDefaultIcon();
					else if (NLService.iconType == 3)
						this.service.showDayOfMonthIcon();
					else if (NLService.iconType == 4)
						this.service.updateIcon(true);
				} else {
					this.service.showBatteryIcon();
				}
			} else if (command.equals("stackmgnt")) {
				this.service.trimStacks();
			} else if (command.equals("setpriority")) {
				// Hides and then rebuilds the main notification, and only when the indicator and
				// the drawer are both on.
				if ((NLService.iconIndicatorOn) && (NLService.drawerEnabled)) {
					this.service.hideMainNotification();
					this.service.rebuildNotification();
				}
			} else if (command.equals("updatetext")) {
				this.service.updateButtonTexts();
				if ((NLService.iconIndicatorOn) && (NLService.drawerEnabled))
					this.service.notifyMainNotification();
			} else if (command.equals("dofilter")) {
				String pkName = intent.getStringExtra("pkname");
				String tag = intent.getStringExtra("tag");
				// A missing id extra becomes -1, and pkname and tag may be null.
				int nid = intent.getIntExtra("id", -1);
				filterNotification(pkName, tag, nid);
			}
		}
	}
}
