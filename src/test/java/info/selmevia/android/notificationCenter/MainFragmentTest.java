/*
 * Drives the main window's settings fragment under Robolectric and checks what its controls write
 * to the default shared preferences, which NLService statics they set and which "command"
 * broadcasts they send. setUp seeds stored settings. Each test then calls launch, which builds
 * MainActivity and waits for the status fetch queued on AsyncTask's serial executor. The test
 * clicks views and dialog buttons and reads back prefs, statics and recorded broadcasts. Static
 * fields of NLService and MainFragment are snapshotted before every test and written back after
 * it, so one test's changes do not reach the next.
 */
package info.selmevia.android.notificationCenter;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static android.os.Looper.getMainLooper;
import static java.util.Arrays.asList;
import static java.util.Collections.singleton;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest {
    /**
     * Keyed by reflected Field, holding each static, non-final field's value as it was before the
     * test; filled in setUp and replayed in tearDown.
     */
    private final Map<Field, Object> saved = new HashMap<>();
    private Application app;
    private SharedPreferences prefs;
    private MainActivity activity;
    private MainFragment f;

    @Before
    public void setUp() throws Exception {
        // the fragment loads its settings into NLService's statics: keep them for tearDown
        for (Class<?> c : new Class<?>[] {NLService.class, MainFragment.class})
            for (Field x : c.getDeclaredFields())
                if ((x.getModifiers() & (Modifier.STATIC | Modifier.FINAL)) == Modifier.STATIC) {
                    // Needed so get and, later, set also work on private statics.
                    x.setAccessible(true);
                    saved.put(x, x.get(null));
                }
        app = RuntimeEnvironment.getApplication();
        // Set after the snapshot was taken, so tearDown still restores whatever value context had
        // before this test.
        NLService.context = app; // service running: commands go out as broadcasts
        // Reset so every launch starts with the dialog flag cleared, whatever an earlier test or
        // activity left in it.
        MainFragment.dialogShown = false;
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // stored values differ from NLService's defaults
        prefs.edit().putBoolean("bfirstaccess", false).putBoolean("bindicator", true)
                .putBoolean("bdrawer", true).putBoolean("bdrawerundo", true)
                .putBoolean("bdrawerforceclear", false).putBoolean("bdrawerbl", true)
                .putBoolean("bdrawerconfig", false).putInt("icontypeindex", 3)
                .putInt("iconstyleindex", 1).putInt("priorityindex", 2).commit();
    }

    @After
    public void tearDown() throws Exception {
        // Replays the snapshot; context and tts are cleared after the loop, so they end null even
        // if they held values before the test.
        for (Map.Entry<Field, Object> e : saved.entrySet())
            e.getKey().set(null, e.getValue());
        NLService.context = null;
        NLService.tts = null;
    }

    // launch the app, let the status fetch end, forget the commands sent so far
    private void launch() throws Exception {
        // setup() takes the activity through create, start and resume; page 0 of the pager is cast
        // to MainFragment, so the cast fails if another fragment sits there.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        f = (MainFragment) ((PagerItem) activity.pagerItems.get(0)).getFragment();
        // SERIAL_EXECUTOR runs tasks one at a time in submission order, so this no-op task
        // finishes only after the status fetch queued before it. get waits up to 20 seconds and
        // throws TimeoutException otherwise; idle then runs the main-looper work the fetch posted.
        FutureTask<Void> after = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(after);
        after.get(20, TimeUnit.SECONDS);
        idle();
        // Clearing here means commands() in a test sees only broadcasts caused after launch, not
        // those sent while loading.
        shadowOf(app).clearBroadcastIntents();
    }

    private static void idle() {
        // Runs every task currently queued on the main looper, including click and selection
        // callbacks posted there.
        shadowOf(getMainLooper()).idle();
    }

    private List<String> commands() {
        // Lists the "command" extra of each broadcast recorded since the last clear, in send
        // order; a broadcast without that extra contributes null.
        List<String> c = new ArrayList<>();
        for (Intent i : shadowOf(app).getBroadcastIntents())
            c.add(i.getStringExtra("command"));
        return c;
    }

    private AlertDialog click(int button) {
        // Acts on the most recently shown AlertDialog; the dialog is returned so callers can read
        // its message after the click.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        d.getButton(button).performClick();
        idle();
        return d;
    }

    private String text(int id) {
        // Looks the view up in the fragment's rootView and assumes it is a TextView; a wrong id
        // gives a NullPointerException.
        return ((TextView) f.rootView.findViewById(id)).getText().toString();
    }

    @Test
    public void storedSettingsShowAfterLaunchAndStatusFetchEnablesControls() throws Exception {
        launch();
        assertTrue(f.runToggle.isChecked());
        assertTrue(f.showIconToggle.isChecked());
        assertTrue(f.undoToggle.isChecked());
        assertFalse(f.clearToggle.isChecked());
        assertTrue(f.blacklistToggle.isChecked());
        assertFalse(f.configToggle.isChecked());
        assertEquals(3, f.iconTypeSpinner.getSelectedItemPosition());
        assertEquals(1, f.iconStyleSpinner.getSelectedItemPosition());
        assertEquals(2, ((Spinner) f.rootView.findViewById(R.id.priority_spinner)).getSelectedItemPosition());
        // the listeners fired while loading kept the stored settings
        assertEquals(3, prefs.getInt("icontypeindex", -1));
        assertEquals(1, prefs.getInt("iconstyleindex", -1));
        assertEquals(2, prefs.getInt("priorityindex", -1));
        assertFalse(prefs.getBoolean("bdrawerconfig", true));

        // These texts and enabled states are only set once the status fetch has finished;
        // whitelistToggle is expected to stay disabled even though the other controls turn on.
        assertEquals(app.getString(R.string.status_message_enabled), text(R.id.statusMessageText));
        assertEquals("running", text(R.id.listenerText));
        // The expected count is whatever blacklistTable holds at this moment, not a fixed number.
        assertEquals(app.getString(R.string.blacklist_label) + " (" + NLService.blacklistTable.size() + ")",
                text(R.id.blacklistCountText));
        assertTrue(f.runToggle.isEnabled());
        assertTrue(f.undoToggle.isEnabled());
        assertTrue(f.iconStyleSpinner.isEnabled());
        assertFalse(f.whitelistToggle.isEnabled());
    }

    @Test
    public void drawerAndIndicatorOffAreSavedAndDisableTheirControls() throws Exception {
        launch();
        // The drawer starts on, so this click turns it off: "bdrawer" is saved false and the undo
        // toggle is disabled while the drawer toggle itself stays usable.
        f.showIconToggle.performClick();
        assertFalse(prefs.getBoolean("bdrawer", true));
        assertFalse(f.undoToggle.isEnabled());
        assertTrue(f.showIconToggle.isEnabled());

        // Turning the indicator off clears iconIndicatorOn, saves "bindicator" false and disables
        // the drawer toggle and icon type spinner; together with the drawer click this gives two
        // "stop" commands.
        f.runToggle.performClick();
        assertFalse(NLService.iconIndicatorOn);
        assertFalse(prefs.getBoolean("bindicator", true));
        assertFalse(f.showIconToggle.isEnabled());
        assertFalse(f.iconTypeSpinner.isEnabled());
        assertEquals(asList("stop", "stop"), commands());
    }

    @Test
    public void drawerToggleKeepsStyleSpinnerOffForBatteryAndAppIcon() throws Exception {
        launch();
        // For type 1 and then type 2, the drawer is switched off and on again; undo must come back
        // enabled, but the style spinner only for type 2.
        for (int type : new int[] {1, 2}) {
            f.iconTypeSpinner.setSelection(type);
            // Lets the spinner's selection listener run before the toggle clicks.
            idle();
            f.showIconToggle.performClick();
            f.showIconToggle.performClick();
            assertTrue(f.undoToggle.isEnabled());
            assertEquals(type == 2, f.iconStyleSpinner.isEnabled());
        }
    }

    @Test
    public void lastDrawerButtonCannotBeTurnedOff() throws Exception {
        launch();
        // setUp leaves undo and blacklist on and clear and config off. After undo goes off,
        // blacklist is the only checked button, so its click is reverted and a toast shown.
        // Enabling clear is accepted. Only the two accepted changes send "refreshbutton".
        f.undoToggle.performClick(); // one of two: kept
        assertFalse(prefs.getBoolean("bdrawerundo", true));
        f.blacklistToggle.performClick(); // the last one: refused
        assertTrue(f.blacklistToggle.isChecked());
        assertTrue(prefs.getBoolean("bdrawerbl", false));
        assertEquals(app.getString(R.string.one_drawer_button_must_stay), ShadowToast.getTextOfLatestToast());
        f.clearToggle.performClick();
        assertTrue(NLService.drawerForceClear);
        assertTrue(prefs.getBoolean("bdrawerforceclear", false));
        assertEquals(asList("refreshbutton", "refreshbutton"), commands());
    }

    @Test
    public void spinnersSaveTheChoiceAndTellTheService() throws Exception {
        launch();
        // Type 1 is saved and disables the style spinner; type 2 reaches NLService.iconType and
        // enables it again.
        f.iconTypeSpinner.setSelection(1);
        idle();
        assertEquals(1, prefs.getInt("icontypeindex", -1));
        assertFalse(f.iconStyleSpinner.isEnabled());
        f.iconTypeSpinner.setSelection(2);
        idle();
        assertEquals(2, NLService.iconType);
        assertTrue(f.iconStyleSpinner.isEnabled());

        f.iconStyleSpinner.setSelection(2);
        idle();
        assertEquals(2, prefs.getInt("iconstyleindex", -1));
        // Robolectric's spinner reports a selection twice: count kinds, not calls
        assertEquals(singleton("updateicon"), new HashSet<>(commands()));
        // Cleared so the priority check below sees only commands sent for the priority change.
        shadowOf(app).clearBroadcastIntents();
        ((Spinner) f.rootView.findViewById(R.id.priority_spinner)).setSelection(4);
        idle();
        assertEquals(4, prefs.getInt("priorityindex", -1));
        assertEquals(singleton("setpriority"), new HashSet<>(commands()));
    }

    @Test
    public void editTextsDialogNeedsEveryTextAndSavesOnDone() throws Exception {
        launch();
        // Only the config and undo fields are edited; the dialog's other fields keep the texts it
        // opened with. An empty config field must disable Done, and refilling it must enable it
        // again.
        f.rootView.findViewById(R.id.configButton).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        EditText config = d.findViewById(R.id.configEditText);
        config.setText("");
        assertFalse(d.getButton(BUTTON_POSITIVE).isEnabled());
        config.setText("Setup");
        ((EditText) d.findViewById(R.id.undoEditText)).setText("Back");
        assertTrue(d.getButton(BUTTON_POSITIVE).isEnabled());
        // Done stores the undo text both in NLService.undoText and under "undotext", stores the
        // config text under "configtext", and sends exactly one "updatetext".
        click(BUTTON_POSITIVE);
        assertEquals("Back", NLService.undoText);
        assertEquals("Back", prefs.getString("undotext", null));
        assertEquals("Setup", prefs.getString("configtext", null));
        assertEquals(asList("updatetext"), commands());
    }

    @Test
    public void testButtonPostsNotification() throws Exception {
        launch();
        // The shadow NotificationManager keeps every posted notification, so exactly one must
        // appear, titled "Test notification".
        f.rootView.findViewById(R.id.sendTestButton).performClick();
        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Test notification", posted.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    @Test
    public void menuAboutShowsVersionAndExitAsksFirst() throws Exception {
        launch();
        // The About item only records a started intent; that intent is used to build AboutActivity
        // so its version text can be read.
        shadowOf(activity).clickMenuItem(R.id.menu_about);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.versionText)).getText().toString());

        // Exit asks first: the negative button leaves the activity running, the positive one
        // finishes it.
        shadowOf(activity).clickMenuItem(R.id.menu_exit);
        click(BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
        shadowOf(activity).clickMenuItem(R.id.menu_exit);
        click(BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void firstAccessDialogExitsOrOpensAccessSettingsWithoutStatusFetch() throws Exception {
        // With first access pending, launch shows the first-access dialog instead of fetching
        // status, so the status message stays empty.
        prefs.edit().putBoolean("bfirstaccess", true).commit();
        launch();
        assertEquals("", text(R.id.statusMessageText));
        click(BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());

        // launch builds a fresh activity and fragment. Positive opens the notification listener
        // settings and saves "bfirstaccess" as false.
        launch();
        click(BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        assertFalse(prefs.getBoolean("bfirstaccess", true));
    }

    @Test
    public void listenerWithoutRunningServiceAsksForAccess() throws Exception {
        // Overrides setUp's value: a null context makes the fragment treat the service as not
        // running.
        NLService.context = null;
        launch();
        assertEquals("not running", text(R.id.statusText));
        assertEquals(app.getString(R.string.listener_dialog_message),
                shadowOf(click(BUTTON_POSITIVE)).getMessage().toString());
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void installedProPackageShowsOnlyTheBlockingDialog() throws Exception {
        // Installing a package with this name in the shadow package manager makes launch skip the
        // status fetch and show only the warning dialog, whose positive button finishes the
        // activity.
        PackageInfo pro = new PackageInfo();
        pro.packageName = "info.selmevia.android.notificationCenterPro";
        shadowOf(app.getPackageManager()).installPackage(pro);
        launch();
        assertEquals("", text(R.id.statusMessageText));
        assertEquals(app.getString(R.string.insufficient_function_warning),
                shadowOf(click(BUTTON_POSITIVE)).getMessage().toString());
        assertTrue(activity.isFinishing());
    }
}
