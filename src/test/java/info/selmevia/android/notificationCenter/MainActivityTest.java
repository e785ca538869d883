/*
 * Launches MainActivity through the launcher intent and checks its three tabs and that they stay
 * in step with the view pager in both directions.
 */
package info.selmevia.android.notificationCenter;

import static org.junit.Assert.assertEquals;

import android.app.ActionBar;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void launcherIntentShowsThreeTabsThatFollowThePager() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup drives the activity through create, start and resume.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        ActionBar bar = activity.getActionBar();
        assertEquals(3, bar.getTabCount());
        // Tab labels come from the app's default-locale resources.
        assertEquals("Main", bar.getTabAt(0).getText());
        assertEquals("Rules", bar.getTabAt(1).getText());
        assertEquals("Speech", bar.getTabAt(2).getText());

        // Selecting a tab must move the pager.
        bar.getTabAt(2).select();
        assertEquals(2, activity.viewPager.getCurrentItem());

        // Moving the pager must move the selected tab.
        activity.viewPager.setCurrentItem(1);
        assertEquals(1, bar.getSelectedNavigationIndex());
    }
}
