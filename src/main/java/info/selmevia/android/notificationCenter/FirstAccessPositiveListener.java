package info.selmevia.android.notificationCenter;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * First access dialog, set access: the dialog is not shown again, and the system's
 * notification-access settings open.
 */
final class FirstAccessPositiveListener implements DialogInterface.OnClickListener {
    private MainFragment fragment;

    FirstAccessPositiveListener(final MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override public final void onClick(final DialogInterface dialog, final int which) {
        fragment.clearFirstAccess();
        fragment.startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
    }
}
