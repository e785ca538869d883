/*
 * Runs the three app picker screens for the hide list, the show list and the speech list through
 * the same steps by indexing the table S. setUp installs three packages with launcher or home
 * activities and clears the static lists in NLService. open stores the given preferences and
 * launches one screen. The helpers find rows, boxes and buttons, whose view ids differ between the
 * show list screen and the other two. Tests tick boxes, press apply or cancel, and check the
 * stored preference, the NLService list and table, the result returned and the count in the title.
 */
package info.selmevia.android.notificationCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SelectAppTest {
    // screen, its list key, its result extra, the list that disables its boxes
    static final Object[][] S = {
        {SelectAppBL.class, "hidelist", "blbutton", "showlist"},
        {SelectAppWL.class, "showlist", "wlbutton", "hidelist"},
        {SelectAppTTS.class, "ttslist", "ttsbutton", "hidelist"}};
    static final String H = "com.example.home", A = "com.example.alpha", B = "com.example.beta";
    SharedPreferences prefs;

    @Before
    public void setUp() {
        // resetLists also runs after each test, so NLService's static state is cleared on both
        // sides of every test.
        resetLists();
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // H answers both home and launcher and A has two launcher activities, yet the list test
        // expects each package only once.
        install(pm, H, Intent.CATEGORY_HOME, Intent.CATEGORY_LAUNCHER);
        install(pm, A, Intent.CATEGORY_LAUNCHER, Intent.CATEGORY_LAUNCHER);
        install(pm, B, Intent.CATEGORY_LAUNCHER);
    }

    @After
    public void resetLists() {
        NLService.context = null;
        NLService.hideList = NLService.showList = NLService.ttsList = "";
        NLService.blacklistTable = new Hashtable();
        NLService.whitelistTable = new Hashtable();
        NLService.showTable = new Hashtable();
    }

    static void install(ShadowPackageManager pm, String pkg, String... categories) {
        PackageInfo p = new PackageInfo();
        p.packageName = pkg;
        p.applicationInfo = new ApplicationInfo();
        p.applicationInfo.packageName = pkg;
        // substring(12) drops the twelve characters of "com.example.", so "com.example.alpha" gets
        // the label "alpha".
        p.applicationInfo.nonLocalizedLabel = pkg.substring(12);
        pm.installPackage(p);
        for (int i = 0; i < categories.length; i++) {
            // Each category gets its own activity named by the package plus ".A" and its index, so
            // a repeated category still makes a second activity.
            ComponentName c = new ComponentName(pkg, pkg + ".A" + i);
            pm.addActivityIfNotPresent(c);
            IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
            f.addCategory(categories[i]);
            pm.addIntentFilterForActivity(c, f);
        }
    }

    Activity open(int s, String... stored) {
        // clear() removes what an earlier open stored; the stored arguments are then written as
        // key, value pairs.
        SharedPreferences.Editor e = prefs.edit().clear();
        for (int i = 0; i < stored.length; i += 2) e.putString(stored[i], stored[i + 1]);
        e.commit();
        return Robolectric.buildActivity((Class<? extends Activity>) S[s][0]).setup().get();
    }

    static ListView list(Activity a) {
        // The show list screen uses R.id.list, while the hide list and speech list screens share
        // R.id.listBL.
        return a.findViewById(a instanceof SelectAppWL ? R.id.list : R.id.listBL);
    }

    static View row(Activity a, int pos) {
        return list(a).getAdapter().getView(pos, null, list(a));
    }

    static CheckBox box(Activity a, int pos) {
        return row(a, pos).findViewById(R.id.row_checkbox);
    }

    static int rowOf(Activity a, String pkg) {
        ListAdapter ad = list(a).getAdapter();
        // Starts at 2 because positions 0 and 1 are the fixed rows System notifications and
        // Incoming calls, which hold no app; -1 means the package is not listed.
        for (int i = 2; i < ad.getCount(); i++)
            if (((ResolveInfo) ad.getItem(i)).activityInfo.packageName.equals(pkg)) return i;
        return -1;
    }

    static void press(Activity a, boolean apply) {
        boolean wl = a instanceof SelectAppWL;
        a.findViewById(apply ? (wl ? R.id.btn_select : R.id.buttonBLApply)
                : (wl ? R.id.btn_cancel : R.id.buttonBLCancel)).performClick();
    }

    static String title(Activity a) {
        return a.getActionBar().getTitle().toString();
    }

    static String[] lists() {
        return new String[] {NLService.hideList, NLService.showList, NLService.ttsList};
    }

    @Test
    public void listsFixedRowsThenEachHomeAndLauncherAppOnceWithoutThisApp() {
        for (int s = 0; s < 3; s++) {
            Activity a = open(s);
            ListAdapter ad = list(a).getAdapter();
            List<String> pkgs = new ArrayList<>();
            for (int i = 2; i < ad.getCount(); i++)
                pkgs.add(((ResolveInfo) ad.getItem(i)).activityInfo.packageName);
            // Apps follow the order they were installed in, and this app's own package is absent.
            assertEquals(Arrays.asList(H, A, B), pkgs);
            assertEquals("System notifications", ((TextView) row(a, 0).findViewById(R.id.row_label)).getText());
            assertEquals("Incoming calls", ((TextView) row(a, 1).findViewById(R.id.row_label)).getText());
            // Row 3 is A: two fixed rows, then H at position 2.
            assertEquals("alpha", ((TextView) row(a, 3).findViewById(R.id.row_label)).getText().toString());
            assertTrue(title(a), title(a).endsWith(" - 0 selected"));
        }
    }

    @Test
    public void applyStoresTickedRowsInRowOrderReloadsServiceAndReturns() {
        for (int s = 0; s < 3; s++) {
            Activity a = open(s);
            box(a, rowOf(a, A)).performClick();
            box(a, 0).performClick();
            CheckBox b = box(a, rowOf(a, B));
            b.performClick();
            // Ticking A, row 0 and B gives 3; unticking B leaves 2.
            assertTrue(title(a), title(a).endsWith(" - 3 selected"));
            b.performClick();
            assertTrue(title(a), title(a).endsWith(" - 2 selected"));
            press(a, true);

            // Row order wins over tick order: row 0 is stored as "android" ahead of A though A was
            // ticked first, and each entry ends with a semicolon.
            String want = "android;" + A + ";";
            assertEquals(want, prefs.getString((String) S[s][1], null));
            assertEquals(want, lists()[s]);
            Hashtable table = new Hashtable[] {NLService.blacklistTable, NLService.whitelistTable, NLService.showTable}[s];
            assertEquals(2, table.size());
            assertTrue(table.containsKey(A));
            ShadowActivity sa = shadowOf(a);
            assertEquals(Activity.RESULT_OK, sa.getResultCode());
            // After apply the result extra named in S holds the string "false".
            assertEquals("false", sa.getResultIntent().getStringExtra((String) S[s][2]));
            assertTrue(a.isFinishing());
        }
    }

    @Test
    public void speechListStoresIncomingCallsRowWithoutPhoneInstalled() {
        Activity a = open(2);
        box(a, 0).performClick();
        box(a, 1).performClick();
        press(a, true);
        // Row 1 is stored as com.android.phone even though no such package is installed.
        assertEquals("android;com.android.phone;", prefs.getString("ttslist", null));
    }

    @Test
    public void storedListTicksItsRowsAndOtherListDisablesBoxes() {
        for (int s = 0; s < 3; s++) {
            // In "com.x.android;" android is only a suffix, so row 0 stays unticked; each stored
            // string ticks exactly one row, giving a count of 1.
            for (String stored : new String[] {"com.x.android;" + A + ";", "android;"}) {
                Activity a = open(s, (String) S[s][1], stored, (String) S[s][3], B + ";");
                assertEquals(stored, stored.startsWith("android;"), box(a, 0).isChecked());
                assertEquals(stored.contains(A), box(a, rowOf(a, A)).isChecked());
                assertTrue(box(a, rowOf(a, A)).isEnabled());
                // B is stored in the other list named by S[s][3], so its box is shown but
                // disabled.
                assertFalse(box(a, rowOf(a, B)).isEnabled());
                assertTrue(title(a), title(a).endsWith(" - 1 selected"));
            }
        }
    }

    @Test
    public void cancelStoresNothingAndReturnsCanceled() {
        for (int s = 0; s < 3; s++) {
            Activity a = open(s);
            box(a, 0).performClick();
            press(a, false);
            // Cancel writes nothing, not even an empty value, for the list's key.
            assertFalse(prefs.contains((String) S[s][1]));
            assertEquals("", lists()[s]);
            assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
            assertTrue(a.isFinishing());
        }
    }

    static AlertDialog menu(Activity a) {
        shadowOf(a).clickMenuItem(R.id.menu_sort);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void choose(Activity a, int item) {
        AlertDialog d = menu(a);
        // Picks a sort choice by position, confirms it, then idles the looper so the list is
        // redrawn before rows are read.
        d.getListView().performItemClick(null, item, item);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void filterDimsRowsAndKeepsModeWhenNoAppHasNotifications() {
        for (int s = 0; s < 3; s++) {
            Activity a = open(s);
            choose(a, 1);
            // In mode 1 the fixed row stays fully opaque while A, which has no notifications, is
            // dimmed to 0.25.
            assertEquals(1f, row(a, 0).getAlpha(), 0);
            assertEquals(0.25f, row(a, rowOf(a, A)).getAlpha(), 0);
            choose(a, 2);
            // Mode 2 finds no app with notifications, so it shows a toast and keeps mode 1; A
            // stays dimmed and the dialog still marks position 1.
            assertEquals(a.getString(R.string.no_notifications_to_sort), ShadowToast.getTextOfLatestToast());
            assertEquals(0.25f, row(a, rowOf(a, A)).getAlpha(), 0);
            AlertDialog d = menu(a);
            assertEquals(1, d.getListView().getCheckedItemPosition());
            // All apps counts 5 rows, the two fixed ones plus three apps, against 0 with
            // notifications.
            assertEquals("All apps (5)", d.getListView().getItemAtPosition(0));
            assertEquals("Apps with notifications (0)", d.getListView().getItemAtPosition(2));
        }
    }
}
