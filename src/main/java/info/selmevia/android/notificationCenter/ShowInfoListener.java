/*
 * Click handler for the help button; it opens the fragment's confirmation dialog.
 */
package info.selmevia.android.notificationCenter;

import android.view.View;

final class ShowInfoListener implements View.OnClickListener {
    private MainFragment fragment;
    ShowInfoListener(final MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override public final void onClick(final View v) {
        fragment.showConfirmDialog();
    }
}
