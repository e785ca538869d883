/*
 * Finishes the activity that hosts the fragment.
 */
package info.selmevia.android.notificationCenter;

import android.content.DialogInterface;

/**
 * Exit confirmation, yes: closes the app window.
 */
final class ConfirmYesListener implements DialogInterface.OnClickListener {
    private MainFragment fragment;

    ConfirmYesListener(final MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override public final void onClick(final DialogInterface dialog, final int which) {
        // getActivity is null once the fragment is detached.
        fragment.getActivity().finish();
    }
}
