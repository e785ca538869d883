/*
 * Posts a test notification, using the fragment's strings and the static appContext, each time its
 * button is clicked.
 */
package info.selmevia.android.notificationCenter;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;

final class PostTestNotificationListener implements View.OnClickListener {
    private MainFragment fragment;

    PostTestNotificationListener(final MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override public final void onClick(View arg0) {
        // post a test notification on our notifications bar
        final String title = fragment.getString(R.string.test_notification_title);
        final String msg = fragment.getString(R.string.test_message);
        final String ticker = fragment.getString(R.string.status_bar_text);
        // create notification
        final NotificationManager notificationManager = (NotificationManager) MainFragment.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        final Notification.Builder builder = new Notification.Builder(MainFragment.appContext);
        builder.setContentTitle(title);
        builder.setContentText(msg);
        builder.setTicker(ticker);
        builder.setSmallIcon(R.drawable.ic_launcher);
        // The notification is removed when the user taps it.
        builder.setAutoCancel(true);
        final Notification notification = builder.build();
        // use the current time as notification id
        final int id = (int) System.currentTimeMillis();
        notificationManager.notify(id, notification);
    }
}
