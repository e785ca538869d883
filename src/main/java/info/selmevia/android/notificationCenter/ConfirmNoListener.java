package info.selmevia.android.notificationCenter;

import android.content.DialogInterface;

/**
 * Exit confirmation, no. The owner is not kept.
 */
final class ConfirmNoListener implements DialogInterface.OnClickListener {
    ConfirmNoListener(final MainFragment fragment) {
    }

    @Override public final void onClick(final DialogInterface dialog, final int which) {
        // the button only closes the dialog
    }
}
