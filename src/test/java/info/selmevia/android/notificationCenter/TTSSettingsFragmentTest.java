/*
 * Tests the speech settings panel in MainActivity, which reads and writes NLService's static
 * speech fields and the default SharedPreferences. statics resets those fields before each test
 * with the indicator on and after it with the indicator off, so no test's values carry into the
 * next. Each test opens a fresh MainActivity, works its toggles, seek bars, text field and
 * buttons, and checks the static field, the stored key and the label each change should update.
 */
package info.selmevia.android.notificationCenter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Hashtable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class TTSSettingsFragmentTest {
    private SharedPreferences prefs;

    private static void statics(boolean indicator) {
        NLService.iconIndicatorOn = indicator;
        NLService.ttsNotifyEnabled = NLService.ttsJackEnabled = NLService.readShortMessage = true;
        NLService.ttsWifiOnly = false;
        NLService.ttsList = NLService.currentTtsName = NLService.previewText = "";
        NLService.ttsSpeed = NLService.ttsPitch = 5;
        NLService.showTable = new Hashtable();
        NLService.context = null;
        NLService.tts = null;
        // lastEngine is reached by reflection and cleared to an empty string like the other names.
        ReflectionHelpers.setStaticField(NLService.class, "lastEngine", "");
    }

    @Before
    public void setUp() {
        statics(true);
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        statics(false);
    }

    private static MainActivity open() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static boolean on(Activity a, int id) {
        return a.findViewById(id).isEnabled();
    }

    private static boolean checked(Activity a, int id) {
        return ((CompoundButton) a.findViewById(id)).isChecked();
    }

    private static void slide(Activity a, int id, int progress) {
        SeekBar bar = (SeekBar) a.findViewById(id);
        bar.setProgress(progress);
        // setProgress doesn't end a drag, so the listener's stop call is made directly; the values
        // are checked after it.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    @Test
    public void openingAppliesStoredSettingsAndIndicatorOffDisablesAll() {
        prefs.edit().putBoolean("btts", false).putBoolean("bttswifi", true).putBoolean("bttsjack", false)
                .putString("ttslist", "a").putString("currentttsname", "eng").putInt("ttsspeednum", 7)
                .putString("ttspitchnum", "bad").putString("previewsampletext", "Hi there")
                .putBoolean("breadshortmessage", false).commit();
        // Set after the preferences so the screen opens with the indicator off, which disables
        // every control listed at the end.
        NLService.iconIndicatorOn = false;
        MainActivity a = open();

        // Each stored key replaces the value statics set: btts false, bttswifi true, bttsjack
        // false and the rest as written.
        assertFalse(NLService.ttsNotifyEnabled);
        assertTrue(NLService.ttsWifiOnly);
        assertFalse(NLService.ttsJackEnabled);
        assertFalse(NLService.readShortMessage);
        assertEquals("a", NLService.ttsList);
        assertEquals("eng", NLService.currentTtsName);
        assertEquals(7, NLService.ttsSpeed);
        // A pitch of the wrong type falls back to the current value and is rewritten.
        assertEquals(5, NLService.ttsPitch);
        assertEquals(5, prefs.getInt("ttspitchnum", 0));
        assertFalse(checked(a, R.id.ttsEnableToggle));
        assertTrue(checked(a, R.id.ttsWifiToggle));
        assertFalse(checked(a, R.id.readShortToggle));
        assertEquals(7, ((SeekBar) a.findViewById(R.id.speedSeekBar)).getProgress());
        assertEquals("7", text(a, R.id.speedValue));
        assertEquals("5", text(a, R.id.pitchValue));
        assertEquals("Hi there", text(a, R.id.sampleTextInput));
        // The count is 0 because showTable is empty, even though ttslist holds "a".
        assertEquals(a.getString(R.string.apps_to_speak) + " (0)", text(a, R.id.ttsCountLabel));
        assertEquals(a.getString(R.string.tts_indicator_off), text(a, R.id.ttsStatusText));
        for (int id : new int[] {R.id.ttsEnableToggle, R.id.ttsWifiToggle, R.id.readShortToggle, R.id.speedSeekBar,
                R.id.pitchSeekBar, R.id.previewButton, R.id.testButton, R.id.resetButton, R.id.ttsSettingsButton})
            assertFalse(on(a, id));
    }

    @Test
    public void togglesAndBarsSaveTheirKeysAndSpeechOffDisablesTheRest() {
        MainActivity a = open();
        // With the indicator on and speech enabled, the status reads tts_available and the preview
        // button is enabled.
        assertEquals(a.getString(R.string.tts_available), text(a, R.id.ttsStatusText));
        assertTrue(on(a, R.id.previewButton));

        a.findViewById(R.id.ttsWifiToggle).performClick();
        assertTrue(NLService.ttsWifiOnly);
        assertTrue(prefs.getBoolean("bttswifi", false));
        a.findViewById(R.id.readShortToggle).performClick();
        assertFalse(prefs.getBoolean("breadshortmessage", true));

        slide(a, R.id.speedSeekBar, 0);
        // Progress 0 is saved as 1 while progress 8 below is saved as 8, so values are raised to a
        // floor of 1 rather than shifted by one.
        assertEquals(1, NLService.ttsSpeed);
        assertEquals(1, prefs.getInt("ttsspeednum", 0));
        assertEquals("1", text(a, R.id.speedValue));
        slide(a, R.id.pitchSeekBar, 0);
        assertEquals(1, prefs.getInt("ttspitchnum", 0));
        slide(a, R.id.pitchSeekBar, 8);
        assertEquals(8, NLService.ttsPitch);
        assertEquals(8, prefs.getInt("ttspitchnum", 0));
        assertEquals("8", text(a, R.id.pitchValue));

        a.findViewById(R.id.ttsEnableToggle).performClick();
        assertFalse(NLService.ttsNotifyEnabled);
        assertFalse(prefs.getBoolean("btts", true));
        // Turning speech off leaves its own toggle enabled and disables every other control.
        assertTrue(on(a, R.id.ttsEnableToggle));
        for (int id : new int[] {R.id.ttsWifiToggle, R.id.readShortToggle, R.id.speedSeekBar, R.id.pitchSeekBar,
                R.id.previewButton, R.id.testButton, R.id.resetButton, R.id.ttsSettingsButton})
            assertFalse(on(a, id));
    }

    @Test
    public void previewSpeaksTheSampleTextAndTheOtherButtonsOpenSystemScreens() {
        NLService.context = RuntimeEnvironment.getApplication();
        // An engine with no listener is made the shared one so its shadow can record what is
        // spoken.
        NLService.tts = new TextToSpeech(NLService.context, null);
        MainActivity a = open();
        ((TextView) a.findViewById(R.id.sampleTextInput)).setText("Mail-from Ann");

        a.findViewById(R.id.previewButton).performClick();
        // The init listener is fired with SUCCESS after the click, and the spoken text is read
        // only after that.
        shadowOf(NLService.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // Spoken although the app is on no speech list: the preview is forced.
        assertEquals("Mail from Ann", shadowOf(NLService.tts).getLastSpokenText());

        ShadowActivity sa = shadowOf(a);
        a.findViewById(R.id.testButton).performClick();
        // The test button starts the engine's data install action and the settings button the
        // system speech settings screen.
        assertEquals("android.speech.tts.engine.INSTALL_TTS_DATA", sa.getNextStartedActivity().getAction());
        a.findViewById(R.id.ttsSettingsButton).performClick();
        assertEquals("com.android.settings.TTS_SETTINGS", sa.getNextStartedActivity().getAction());
    }

    @Test
    public void editedSampleTextIsReadBackAndEmptyShowsTheDefault() {
        ((TextView) open().findViewById(R.id.sampleTextInput)).setText("Read me");
        // The sample is stored as soon as the text changes.
        assertEquals("Read me", prefs.getString("previewsampletext", null));
        // Clearing the static makes the next screen take the sample from the preference rather
        // than from NLService.
        NLService.previewText = "";
        MainActivity a = open();
        assertEquals("Read me", text(a, R.id.sampleTextInput));

        ((TextView) a.findViewById(R.id.sampleTextInput)).setText("");
        a = open();
        // An empty sample is replaced by default_sample_text when the screen opens.
        assertEquals(a.getString(R.string.default_sample_text), text(a, R.id.sampleTextInput));
    }

    @Test
    public void resetOpensTheSpeechAppListAndItsResultUpdatesTheCount() {
        MainActivity a = open();
        a.findViewById(R.id.resetButton).performClick();
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(SelectAppTTS.class.getName(), started.intent.getComponent().getClassName());
        // Only the low 16 bits of the request code are compared, so bits set above them don't
        // matter; the picker is opened with code 0.
        assertEquals(0, started.requestCode & 0xffff);

        NLService.showTable.put("a", "a");
        NLService.showTable.put("b", "b");
        String label = a.getString(R.string.apps_to_speak);
        // A canceled result leaves the count at 0 although showTable now holds two entries.
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertEquals(label + " (0)", text(a, R.id.ttsCountLabel));
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("ttsbutton", "false"));
        // An OK result recounts showTable, giving 2, and "false" in ttsbutton keeps the activity
        // open.
        assertEquals(label + " (2)", text(a, R.id.ttsCountLabel));
        assertFalse(a.isFinishing());
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("ttsbutton", "true"));
        // "true" in ttsbutton makes the activity finish.
        assertTrue(a.isFinishing());
    }
}
