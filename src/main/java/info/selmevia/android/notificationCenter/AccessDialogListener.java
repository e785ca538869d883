package info.selmevia.android.notificationCenter;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Access dialog: opens the system's notification-access settings. The dialog may show again
 * on return.
 */
final class AccessDialogListener implements DialogInterface.OnClickListener {
    private MainFragment fragment;

    AccessDialogListener(final MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override public final void onClick(final DialogInterface dialog, final int which) {
        MainFragment.resetDialogShown(false);
        fragment.startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
    }
}
