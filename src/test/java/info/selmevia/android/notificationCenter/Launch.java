package info.selmevia.android.notificationCenter;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app in its host, Robolectric, as a device does: the notification listener service is
 * created (notification access granted), then the launcher intent opens the main window. Prints
 * what the screen shows. Run with: mvn -B test -Dtest=Launch -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void start() {
        Robolectric.buildService(NLService.class).create();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        ShadowLooper.idleMainLooper();

        ActionBar bar = activity.getActionBar();
        System.out.println("== " + app.getString(R.string.app_name));
        for (int i = 0; i < bar.getTabCount(); i++)
            System.out.println("tab " + i + ": " + bar.getTabAt(i).getText());
        for (int id : new int[] { R.id.statusMessageText, R.id.listenerText, R.id.statusText,
                R.id.blacklistCountText, R.id.whitelistCountText }) {
            TextView view = (TextView) activity.findViewById(id);
            System.out.println(app.getResources().getResourceEntryName(id) + ": " + view.getText());
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing())
            System.out.println("dialog: " + ((TextView) dialog.findViewById(android.R.id.message)).getText());
    }
}
