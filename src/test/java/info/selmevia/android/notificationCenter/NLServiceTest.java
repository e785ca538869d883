/*
 * Exercises NLService under Robolectric: start-up, the "command" broadcasts it handles, how it
 * hides, keeps, restores and speaks notifications, and how it draws its status-bar icon and
 * drawer. Tests create the service with build and start and feed it notifications through the
 * shadow's active list and onNotificationPosted/onNotificationRemoved. They send commands with cmd
 * and read results from the shadow notification manager, recorded broadcasts, started activities
 * and a call log named by SERVICE_CALL_LOG. Because the service keeps its state in statics,
 * saveStatics snapshots every static non-final field of NLService, MainFragment and
 * RuleListFragment and sets known starting values. restoreStatics writes them back.
 */
package info.selmevia.android.notificationCenter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.PackageInfo;
import android.os.Process;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import com.evvario.access.RootUtils;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.widget.TextView;
import java.lang.reflect.*;
import java.nio.file.*;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class NLServiceTest {
    /**
     * JUnit makes a new instance for each test, so app and the saved map are fresh every time.
     */
    Application app = RuntimeEnvironment.getApplication();
    Map<Field, Object> saved = new HashMap<>();
    ServiceController<? extends NLService> sc;
    NLService s;

    // Puts back the statics these tests change, including those the main window sets.
    @Before
    public void saveStatics() throws Exception {
        for (Class<?> c : new Class<?>[] { NLService.class, MainFragment.class, RuleListFragment.class })
            for (Field f : c.getDeclaredFields())
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                    f.setAccessible(true);
                    saved.put(f, f.get(null));
                }
        // Known starting values, set after the snapshot so restoreStatics still puts back the
        // earlier ones; ruleStore and lastEngine are set by name through ReflectionHelpers.
        NLService.context = null;
        NLService.tts = null;
        NLService.iconIndicatorOn = NLService.drawerEnabled = true;
        NLService.pendingFlag = false;
        NLService.iconStyleIndex = 0;
        ReflectionHelpers.setStaticField(NLService.class, "ruleStore", null);
        ReflectionHelpers.setStaticField(NLService.class, "lastEngine", "");
    }

    @After
    public void restoreStatics() throws Exception {
        for (Map.Entry<Field, Object> e : saved.entrySet())
            e.getKey().set(null, e.getValue());
        // After the loop, so context and tts always end null and ruleStore is emptied again.
        NLService.context = null;
        NLService.tts = null;
        ReflectionHelpers.setStaticField(NLService.class, "ruleStore", null);
    }

    void build() {
        // Constructs the service without calling onCreate, so a test can add active notifications
        // before start.
        sc = Robolectric.buildService(NLService.class);
        s = sc.get();
    }

    void start() {
        // Reuses an existing controller, so a test may first call build or assign sc to a
        // subclass; idling runs work onCreate posted to the main looper.
        if (sc == null) build();
        sc.create();
        ShadowLooper.idleMainLooper();
    }

    void cmd(String c) {
        // The package restricts delivery to this app's receivers; idling the main looper runs them
        // before cmd returns.
        app.sendBroadcast(new Intent("info.selmevia.android.notificationCenter.NOTIFICATION_LISTENER_SERVICE_EXAMPLE")
                .setPackage(app.getPackageName()).putExtra("command", c));
        ShadowLooper.idleMainLooper();
    }

    List<String> commands() {
        // Drains as it reads, so each call returns only commands sent since the previous one;
        // broadcasts without a "command" extra, such as battery broadcasts, are skipped.
        List<String> l = new ArrayList<>();
        for (Intent i : shadowOf(app).getBroadcastIntents())
            if (i.hasExtra("command")) l.add(i.getStringExtra("command"));
        shadowOf(app).clearBroadcastIntents();
        return l;
    }

    static Notification posted(int id) {
        // Returns null when no notification with that id is currently posted.
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    int icon() {
        // The service's own notification is posted under id R.string.service_started; this returns
        // the resource id of its small icon.
        return posted(R.string.service_started).getSmallIcon().getResId();
    }

    int drawable(String name) {
        // getIdentifier returns 0 when no drawable has that name.
        return app.getResources().getIdentifier(name, "drawable", app.getPackageName());
    }

    View drawer() {
        // Inflates the drawer's RemoteViews into real views; tests click their buttons to trigger
        // the drawer actions.
        return posted(R.string.service_started).contentView.apply(app, null);
    }

    static String log() throws Exception {
        // The file is optional: a missing file reads as "", so taking its length as an offset
        // still works. Paths.get throws if the environment variable is unset.
        Path p = Paths.get(System.getenv("SERVICE_CALL_LOG"));
        return Files.exists(p) ? new String(Files.readAllBytes(p)) : "";
    }

    void install(String pkg, int uid) {
        // The uid is stored on applicationInfo; the log lines checked by the tests include it
        // after the package name.
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = new android.content.pm.ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        pi.applicationInfo.uid = uid;
        shadowOf(app.getPackageManager()).installPackage(pi);
    }

    // The system answers getActiveNotifications with null while the listener is not connected.
    public static class UnconnectedNLService extends NLService {
        /**
         * Used by the list test to check that a null active array is tolerated.
         */
        @Override
        public StatusBarNotification[] getActiveNotifications() {
            return null;
        }
    }

    static StatusBarNotification sbn(String pkg, int id, String ticker, boolean ongoing) {
        Notification n = new Notification();
        n.tickerText = ticker;
        n.flags = ongoing ? Notification.FLAG_ONGOING_EVENT : 0;
        // Tag is null, so two calls with the same package and id describe the same notification;
        // ongoing sets FLAG_ONGOING_EVENT.
        return new StatusBarNotification(pkg, pkg, id, null, 0, 0, 0, n, Process.myUserHandle(), 0);
    }

    @Test
    public void startPostsForegroundNotificationRegistersReceiversAndSendsStartCommands() {
        // Set before start so the first drawer built already shows these labels.
        NLService.undoText = "Undo";
        NLService.configText = "Config";
        start();
        assertEquals(R.string.service_started, shadowOf(s).getLastForegroundNotificationId());
        Notification n = shadowOf(s).getLastForegroundNotification();
        assertEquals(R.layout.custom_notification_new, n.contentView.getLayoutId());
        View v = n.contentView.apply(app, null);
        assertEquals("Undo", ((TextView) v.findViewById(R.id.button1)).getText().toString());
        assertEquals("Config", ((TextView) v.findViewById(R.id.button5)).getText().toString());
        Set<Class<?>> receivers = new HashSet<>();
        // Collects the classes of receivers registered at runtime; containsAll allows other
        // receivers too.
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers())
            receivers.add(w.getBroadcastReceiver().getClass());
        assertTrue(receivers.containsAll(Arrays.asList(ScreenReceiver.class, CommandReceiver.class,
                BatteryLevelReceiver.class)));
        // Start schedules a daily repeating alarm whose intent targets AlarmReceiver.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        assertEquals(AlarmReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertNotNull(NLService.tts);
        // The exact start sequence, in order; commands() also clears it.
        assertEquals(Arrays.asList("firstback", "applybacklist", "applywhitelist", "refreshbutton", "updateicon"),
                commands());
        // Unbinding is expected to clear NLService.context.
        sc.unbind();
        assertNull(NLService.context);
    }

    @Test
    public void blacklistedNotificationIsCancelledOrDisabledAndOthersAreNot() throws Exception {
        List<String> cancelled = new ArrayList<>();
        // createDelegatingProxy forwards each INotificationManager call to the method of this
        // object with the same signature, so every cancel from the listener is recorded as
        // "package:id".
        Object noMan = new Object() {
            public void cancelNotificationFromListener(android.service.notification.INotificationListener t,
                    String pkg, String tag, int id) {
                cancelled.add(pkg + ":" + id);
            }
        };
        // The previous binder is kept and restored in finally, so later tests see the notification
        // service they had before.
        Map<String, Object> binders = ReflectionHelpers.getStaticField(ShadowServiceManager.class, "binderServices");
        Object old = binders.get(Context.NOTIFICATION_SERVICE);
        ShadowServiceManager.addBinderService(Context.NOTIFICATION_SERVICE, INotificationManager.class,
                ReflectionHelpers.createDelegatingProxy(INotificationManager.class, noMan));
        try {
            install("com.bad", 12345);
            // Trailing semicolon required: reloadBlacklist only reads entries ended by ';'.
            NLService.hideList = "com.bad;";
            start();
            sc.bind();
            // Already-active blacklisted notification: "applybacklist" is expected to cancel it
            // (com.bad:5).
            shadowOf(s).addActiveNotification(sbn("com.bad", 5, "old", false));
            cmd("applybacklist");
            StatusBarNotification good = sbn("com.good", 2, "hello", false);
            shadowOf(s).addActiveNotification(good);
            // New blacklisted post is cancelled (com.bad:1), the com.good post is not;
            // pendingNotifications ends up with two entries.
            s.onNotificationPosted(sbn("com.bad", 1, "spam", false));
            s.onNotificationPosted(good);
            ShadowLooper.idleMainLooper();
            assertEquals(Arrays.asList("com.bad:5", "com.bad:1"), cancelled);
            assertEquals(2, s.pendingNotifications.size());
            // Only log text appended after this offset is searched below.
            int logged = log().length();
            // An ongoing blacklisted notification is not cancelled (the count stays 2); instead a
            // call carrying its package and uid is logged.
            s.onNotificationPosted(sbn("com.bad", 3, "ongoing", true));
            ShadowLooper.idleMainLooper();
            assertEquals(2, cancelled.size());
            assertTrue(log().substring(logged).contains("call notification 6 s16 com.bad i32 12345 i32 0"));
        } finally {
            binders.put(Context.NOTIFICATION_SERVICE, old);
        }
    }

    @Test
    public void drawerButtonsRecoverHideAllAndOpenTheLists() {
        start();
        // Id 7 is posted twice and then removed, id 8 is never removed. Button 1 reposts only
        // removed notifications, so 7 returns with its latest ticker "v2" and the given icon, and
        // 8 is absent.
        s.onNotificationPosted(sbn("com.a", 7, "v1", false));
        s.onNotificationPosted(sbn("com.a", 7, "v2", false));
        s.onNotificationPosted(sbn("com.a", 8, "other", false));
        s.onNotificationRemoved(sbn("com.a", 7, "v2", false));
        drawer().findViewById(R.id.button1).performClick();
        ShadowLooper.idleMainLooper();
        Notification back = posted(7);
        assertTrue(back.tickerText.toString().startsWith("v2"));
        assertEquals(R.drawable.deskclock_handle_focused, back.icon);
        assertNull(posted(8));

        // Button 2 clears everything active.
        shadowOf(s).addActiveNotification(sbn("com.a", 9, "x", false));
        drawer().findViewById(R.id.button2).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, s.getActiveNotifications().length);

        ShadowApplication sa = shadowOf(app);
        // Buttons 3 and 4 open the blacklist and whitelist pickers with source "drawer"; button 5
        // opens MainActivity.
        drawer().findViewById(R.id.button3).performClick();
        Intent i = sa.getNextStartedActivity();
        assertEquals(SelectAppBL.class.getName(), i.getComponent().getClassName());
        assertEquals("drawer", i.getStringExtra("source"));
        drawer().findViewById(R.id.button4).performClick();
        i = sa.getNextStartedActivity();
        assertEquals(SelectAppWL.class.getName(), i.getComponent().getClassName());
        assertEquals("drawer", i.getStringExtra("source"));
        drawer().findViewById(R.id.button5).performClick();
        assertEquals(MainActivity.class.getName(), sa.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void updateIconPicksTheDrawableOfEachIconType() throws Exception {
        start();
        // Level 42 is what types 0 and 4 show when a count is not used; style index 0 maps to the
        // "m_style1_" drawables.
        NLService.batteryLevel = 42;
        NLService.iconType = 0;
        cmd("updateicon");
        assertEquals(drawable("m_style1_42"), icon());
        NLService.iconType = 1;
        cmd("updateicon");
        assertEquals(R.drawable.ic_stat_m, icon());
        NLService.iconType = 2;
        cmd("updateicon");
        assertEquals(R.drawable.ic_stat_plain, icon());
        NLService.iconType = 3;
        // Firing the alarm's PendingIntent drives the type-3 update, which shows the day of the
        // month.
        shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation.send();
        ShadowLooper.idleMainLooper();
        assertEquals(drawable("m_style1_" + Calendar.getInstance().get(Calendar.DAY_OF_MONTH)), icon());
        NLService.iconType = 4;
        NLService.iconStyleIndex = 1;
        // With style index 1 and four active notifications, type 4 is expected to show m_style2_3.
        // With the drawer off, the same type shows the battery level, 42.
        for (int id = 1; id <= 4; id++)
            shadowOf(s).addActiveNotification(sbn("com.a", id, "t", false));
        cmd("updateicon");
        assertEquals(drawable("m_style2_3"), icon());
        NLService.drawerEnabled = false;
        cmd("updateicon");
        assertEquals(drawable("m_style2_42"), icon());
    }

    @Test
    public void batteryLevelAsksForAnUpdateOnlyWhenItChanges() {
        // Set before start; the first commands() call discards the start-up commands.
        NLService.iconType = 0;
        start();
        commands();
        // Levels 40, 40, 41: the repeated 40 must not ask again, giving two "updateicon" commands
        // and an icon for 41.
        for (int level : new int[] { 40, 40, 41 })
            app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level));
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("updateicon", "updateicon"), commands());
        assertEquals(drawable("m_style1_41"), icon());
    }

    @Test
    public void screenOffKeepsTheNewest50AndFinishesTheMainWindow() {
        // 57 notifications are active before start, and all 57 are then removed. Screen off must
        // finish MainActivity and cut both stacks to 50 by dropping the oldest 57 - 50 = 7, so
        // index 0 holds id 8.
        build();
        for (int id = 1; id <= 57; id++)
            shadowOf(s).addActiveNotification(sbn("com.a", id, "t", false));
        start();
        for (int id = 1; id <= 57; id++)
            s.onNotificationRemoved(sbn("com.a", id, "t", false));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper();
        assertTrue(main.isFinishing());
        for (Stack st : new Stack[] { s.pendingNotifications, s.removedNotifications }) {
            assertEquals(50, st.size());
            assertEquals(8, ((StatusBarNotification) st.get(0)).getId());
        }
    }

    @Test
    public void updateTextRelabelsTheDrawerButtons() {
        start();
        // Each label maps in order to buttons 1 to 5, matching the letters of "ucbws".
        NLService.undoText = "u";
        NLService.clearText = "c";
        NLService.blacklistText = "b";
        NLService.whitelistText = "w";
        NLService.configText = "s";
        cmd("updatetext");
        View v = drawer();
        int[] ids = { R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5 };
        for (int k = 0; k < 5; k++)
            assertEquals("ucbws".substring(k, k + 1), ((TextView) v.findViewById(ids[k])).getText().toString());
    }

    @Test
    public void reloadBlacklistReadsOnlySemicolonSeparatedEntries() {
        // Without a trailing ';', "com.a" gives no entry. In "com.a;;com.b;" the empty entry is
        // skipped, leaving two.
        NLService.hideList = "com.a";
        NLService.reloadBlacklist();
        assertFalse(NLService.isInBlacklist("com.a"));
        NLService.hideList = "com.a;;com.b;";
        NLService.reloadBlacklist();
        assertTrue(NLService.isInBlacklist("com.a"));
        assertTrue(NLService.isInBlacklist("com.b"));
        assertEquals(2, NLService.blacklistTable.size());
    }

    @Test
    public void speakSpeaksATextOnceWithinASecondAndOnlyForListedApps() {
        // Registers a TTS engine as the default synthesizer so the service can build its
        // TextToSpeech; only "com.talk" is listed.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.TTS_DEFAULT_SYNTH, "com.tts");
        ComponentName engine = new ComponentName("com.tts", "com.tts.Engine");
        IntentFilter f = new IntentFilter(TextToSpeech.Engine.INTENT_ACTION_TTS_SERVICE);
        f.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(engine);
        shadowOf(app.getPackageManager()).addIntentFilterForService(engine, f);
        NLService.ttsList = "com.talk;";
        start();
        // Of the two "hi" calls around onInit only one is spoken; "other" comes from an unlisted
        // package and is dropped; "bye" is spoken.
        NLService.speak("hi", "com.talk", false);
        shadowOf(NLService.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        NLService.speak("hi", "com.talk", false);
        NLService.speak("other", "com.mute", false);
        NLService.speak("bye", "com.talk", false);
        assertEquals(Arrays.asList("hi", "bye"), shadowOf(NLService.tts).getSpokenTextList());

        // With no ticker and no rule, the title is read from the inflated content view.
        Notification.Builder b = new Notification.Builder(app).setContentTitle("Lunch").setContentText("at noon");
        Notification n = b.build();
        // Builder.build does not fill contentView here, so it is set explicitly for the service to
        // inflate.
        n.contentView = b.createContentView();
        StatusBarNotification lunch = new StatusBarNotification("com.talk", "com.talk", 4, null, 0, 0, 0, n,
                Process.myUserHandle(), 0);
        shadowOf(s).addActiveNotification(lunch);
        s.onNotificationPosted(lunch);
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("hi", "bye", "Lunch"), shadowOf(NLService.tts).getSpokenTextList());
    }

    @Test
    public void listSurvivesNoActiveArrayAndShowAllReenablesAppsThatAreNotRunning() throws Exception {
        install("com.sleepy", 12346);
        // Assigning sc first makes start skip build and create this subclass.
        sc = Robolectric.buildService(UnconnectedNLService.class);
        s = sc.get();
        start();
        // One pending entry makes "list" run while getActiveNotifications returns null; reaching
        // the next line shows no exception.
        s.pendingNotifications.add(sbn("com.a", 1, "t", false));
        cmd("list");
        int logged = log().length();
        // "showall" is expected to log a call for the installed com.sleepy package and its uid.
        cmd("showall");
        assertTrue(log().substring(logged).contains("call notification 8 s16 com.sleepy i32 12346 i32 1"));
    }

    @Test
    public void stopEndsTheNotificationUpdateThread() throws Exception {
        start();
        // The test starts the worker itself; "stop" must end it within the five-second join.
        Thread worker = s.worker;
        worker.start();
        cmd("stop");
        worker.join(5000);
        assertFalse(worker.isAlive());
    }

    @Test
    public void bootCompleteStartsBGServiceWhenRooted() {
        assertTrue(RootUtils.isRooted()); // the other branch exits the JVM
        // Boot completed is expected to start BGService.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        assertEquals(BGService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
