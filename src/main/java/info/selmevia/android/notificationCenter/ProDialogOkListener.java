package info.selmevia.android.notificationCenter;

import android.content.DialogInterface;

/**
 * OK of the dialog shown while the PRO package is installed: closes the app window.
 */
final class ProDialogOkListener implements DialogInterface.OnClickListener {
    private MainFragment fragment;

    ProDialogOkListener(final MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override public final void onClick(final DialogInterface dialog, final int which) {
        fragment.getActivity().finish();
    }
}
