/*
 * Click handler that opens SelectAppWL for a result with request code 1, which
 * MainFragment.onActivityResult treats as the whitelist case.
 */
package info.selmevia.android.notificationCenter;

import android.content.Intent;
import android.view.View;

final class OpenWhitelistListener implements View.OnClickListener {
    private MainFragment fragment;

    OpenWhitelistListener(final MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override public final void onClick(final View arg0) {
        final Intent intent = new Intent();
        intent.setClass(MainFragment.appContext, SelectAppWL.class);
        // Started through the fragment, so the result is delivered to its onActivityResult.
        fragment.startActivityForResult(intent, 1);
    }
}
