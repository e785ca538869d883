/*
 * Runs the root check on a worker thread and applies the result to the main tab.
 */
package info.selmevia.android.notificationCenter;

import android.os.AsyncTask;

import com.evvario.access.RootUtils;

/**
 * Checks root access off the main thread, then enables or disables the main tab's controls.
 */
final class FetchStatusTask extends AsyncTask<Void, Void, Boolean> {
    private MainFragment fragment;

    FetchStatusTask(final MainFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Runs off the main thread, since the check may start su and wait for it.
     */
    @Override protected final Boolean doInBackground(final Void... params) {
        return RootUtils.isRooted();
    }

    /**
     * Runs on the main thread, so views may be touched here.
     */
    @Override protected final void onPostExecute(final Boolean rooted) {
        if (rooted) {
            // The listener is marked connected before the status is refreshed.
            fragment.setListenerConnected(true);
            fragment.enableControls();
            fragment.updateListenerStatus();
        } else {
            fragment.disableControls();
        }
    }
}
