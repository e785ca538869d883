/*
 * Finishes the activity that hosts the fragment.
 */
package info.selmevia.android.notificationCenter;

import android.content.DialogInterface;

/**
 * First access dialog, exit: closes the app window.
 */
final class FirstAccessNegativeListener implements DialogInterface.OnClickListener {
    private MainFragment fragment;

    FirstAccessNegativeListener(final MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override public final void onClick(final DialogInterface dialog, final int which) {
        // getActivity is null once the fragment is detached.
        fragment.getActivity().finish();
    }
}
