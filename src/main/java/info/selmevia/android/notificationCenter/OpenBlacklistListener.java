/*
 * Click handler that opens SelectAppBL for a result with request code 0, which
 * MainFragment.onActivityResult treats as the blacklist case.
 */
package info.selmevia.android.notificationCenter;

import android.content.Intent;
import android.view.View;

final class OpenBlacklistListener implements View.OnClickListener {
    private MainFragment fragment;

    OpenBlacklistListener(final MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override public final void onClick(final View arg0) {
        final Intent intent = new Intent();
        intent.setClass(MainFragment.appContext, SelectAppBL.class);
        // Started through the fragment, so the result is delivered to its onActivityResult.
        fragment.startActivityForResult(intent, 0);
    }
}
