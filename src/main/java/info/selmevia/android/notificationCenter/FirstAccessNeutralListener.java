package info.selmevia.android.notificationCenter;

import android.content.DialogInterface;

/**
 * First access dialog, next time: the dialog comes again on the next start. The status is
 * shown now.
 */
final class FirstAccessNeutralListener implements DialogInterface.OnClickListener {
    private MainFragment fragment;

    FirstAccessNeutralListener(final MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override public final void onClick(final DialogInterface dialog, final int which) {
        fragment.refreshStatus();
    }
}
