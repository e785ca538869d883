package info.selmevia.android.notificationCenter;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;

/**
 * Posts a test notification. It uses MainFragment.appContext, which is only set once the fragment
 * view has been created.
 */
final class PostTestNotificationListener implements View.OnClickListener {
    private MainFragment fragment;

    PostTestNotificationListener(final MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override public final void onClick(View arg0) {
        // post a test notification on our notifications bar
        final String title = fragment.a(R.string.test_notification_title);
        final String msg = fragment.a(R.string.test_message);
        final String ticker = fragment.a(R.string.status_bar_text);
        // create notification
        final NotificationManager notificationManager = (NotificationManager) MainFragment.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        final android.support.v4.a.F builder = new android.support.v4.a.F(MainFragment.appContext);
        builder.a(title);
        builder.b(msg);
        builder.c(ticker);
        builder.a(R.drawable.ic_launcher);
        builder.b(true);
        final Notification notification = builder.a();
        // use the current time as notification id
        final int id = (int) System.currentTimeMillis();
        notificationManager.notify(id, notification);
    }
}
