/*
 * Opens the fragment's edit dialog for the drawer texts when the view is clicked.
 */
package info.selmevia.android.notificationCenter;

import android.view.View;

final class OpenConfigListener implements View.OnClickListener {
    private MainFragment fragment;

    OpenConfigListener(final MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override public final void onClick(final View v) {
        fragment.showEditConfigDialog();
    }
}
