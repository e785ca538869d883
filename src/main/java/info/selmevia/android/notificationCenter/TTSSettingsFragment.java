/*
 * Builds the text-to-speech settings screen and keeps it in step with static state in NLService.
 * onCreateView finds each control and attaches its listener, loads the saved TTS preferences into
 * NLService, then sets the controls from those values. The listeners write changes back into
 * NLService and the default shared preferences, then call updateControlState. The package-private
 * seek bars, labels and prefs, together with the static appContext, are the state those listeners
 * share with the fragment. onActivityResult refreshes the app count when a result arrives with
 * request code 0.
 */
package info.selmevia.android.notificationCenter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public final class TTSSettingsFragment extends android.support.v4.app.Fragment
{
    /**
     * Looked up again on each updateCountLabel call, not in onCreateView.
     */
    private TextView countLabel;
    private ToggleButton ttsEnableToggle;
    private ToggleButton ttsWifiToggle;
    /**
     * This field and the next three are package-private so SpeedSeekBarListener and
     * PitchSeekBarListener can force the minimum of 1 and write the value labels.
     */
    SeekBar speedSeekBar;
    TextView speedLabel;
    SeekBar pitchSeekBar;
    TextView pitchLabel;
    private Button ttsSettingsButton;
    /**
     * Static, so it holds the input of the most recently created view.
     */
    public static EditText sampleTextInput;
    private Button previewButton;
    private Button testButton;
    private Button resetButton;
    private TextView linkLabel;
    private TextView statusText;
    private AdView adView;
    private View rootView;
    private CompoundButton readShortToggle;
    /**
     * Set to the hosting activity in onCreateView. The listeners read it to reach the default
     * shared preferences.
     */
    public static Context appContext;
    /**
     * Reassigned by each listener before it edits, and by onCreateView before the values are read.
     */
    SharedPreferences prefs;

    /**
     * Returns the stored int, or the default when the key is absent. If the read throws, for
     * example a ClassCastException because the key holds another type, the key is overwritten with
     * the default so later reads succeed.
     */
    private int getIntPref(String key, int defaultValue)
    {
        try
        {
            return this.prefs.getInt(key, defaultValue);
        }
        catch (Exception e)
        {
            SharedPreferences.Editor editor = this.prefs.edit();
            editor.putInt(key, defaultValue);
            editor.commit();
        }
        return defaultValue;
    }

    /**
     * Same recovery as getIntPref, for string values.
     */
    private String getStringPref(String key, String defaultValue)
    {
        try
        {
            return this.prefs.getString(key, defaultValue);
        }
        catch (Exception e)
        {
            SharedPreferences.Editor editor = this.prefs.edit();
            editor.putString(key, defaultValue);
            editor.commit();
        }
        return defaultValue;
    }

    /**
     * Same recovery as getIntPref, for boolean values.
     */
    private boolean getBooleanPref(String key, boolean defaultValue)
    {
        try
        {
            return this.prefs.getBoolean(key, defaultValue);
        }
        catch (Exception e)
        {
            SharedPreferences.Editor editor = this.prefs.edit();
            editor.putBoolean(key, defaultValue);
            editor.commit();
        }
        return defaultValue;
    }

    /**
     * Adds a banner to the ttsAdLayout container only when MainFragment.adsEnabled is set.
     * Exceptions are swallowed, so a failure here never stops onCreateView.
     */
    private void setupAdBanner()
    {
        try
        {
            if (MainFragment.adsEnabled)
                if (!"YOUR_ADMOB_PUBLISHER_ID".equals(""))
                {
                    // No ads on the test device
                    try
                    {
                        // If the ID cannot be read, or is null, the check is skipped and the
                        // banner is still added.
                        String androidId = Settings.System.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
                        if ((androidId != null) && (androidId.equals("YOUR_TEST_DEVICE_ID")))
                            return;
                    }
                    catch (Exception localException)
                    {
                    }
                    this.adView = new AdView(getActivity(), AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
                    RelativeLayout layout = (RelativeLayout)this.rootView.findViewById(R.id.ttsAdLayout);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    layout.setVisibility(View.VISIBLE);
                    layout.addView(this.adView, 0, params);
                    this.adView.loadAd(new AdRequest());
                    return;
                }
        }
        catch (Exception localException1)
        {
        }
    }

    /**
     * Appends the number of entries in NLService.showTable to the title, so a table of 3 gives the
     * title followed by " (3)". If reading the size throws, only the title is shown.
     */
    private void updateCountLabel()
    {
        this.countLabel = ((TextView)this.rootView.findViewById(R.id.ttsCountLabel));
        try
        {
            this.countLabel.setText(getString(R.string.apps_to_speak) + " (" + NLService.showTable.size() + ")");
            return;
        }
        catch (Exception e)
        {
            this.countLabel.setText(getString(R.string.apps_to_speak));
            e.printStackTrace();
        }
    }

    /**
     * Keeps the sample text that SampleTextWatcher put in NLService.previewText, under the key
     * the view reads back when it is built.
     */
    static void savePreviewText(TTSSettingsFragment owner)
    {
        // Only the preview key is written; the other TTS preferences stay as stored.
        owner.prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
        SharedPreferences.Editor editor = owner.prefs.edit();
        editor.putString("previewsampletext", NLService.previewText);
        editor.commit();
    }

    /**
     * Enables controls in two tiers. NLService.iconIndicatorOn gates all of them, including the
     * enable toggle. When it is on, NLService.ttsNotifyEnabled gates everything except that
     * toggle. Example: with the indicator on and speech off, only the enable toggle works and the
     * status shows the available text in black.
     */
    final void updateControlState()
    {
        if (NLService.iconIndicatorOn)
        {
            this.ttsEnableToggle.setEnabled(true);
            this.ttsWifiToggle.setEnabled(true);
            this.pitchSeekBar.setEnabled(true);
            this.speedSeekBar.setEnabled(true);
            this.ttsSettingsButton.setEnabled(true);
            this.resetButton.setEnabled(true);
            this.previewButton.setEnabled(true);
            this.testButton.setEnabled(true);
            this.readShortToggle.setEnabled(true);
            this.statusText.setTextColor(Color.BLACK);
            this.statusText.setText(getString(R.string.tts_available));
            if (!NLService.ttsNotifyEnabled)
            {
                this.ttsWifiToggle.setEnabled(false);
                this.pitchSeekBar.setEnabled(false);
                this.speedSeekBar.setEnabled(false);
                this.ttsSettingsButton.setEnabled(false);
                this.resetButton.setEnabled(false);
                this.previewButton.setEnabled(false);
                this.testButton.setEnabled(false);
                this.readShortToggle.setEnabled(false);
            }
        }
        else
        {
            // With the indicator off, even the enable toggle is locked and the status turns red.
            this.ttsEnableToggle.setEnabled(false);
            this.ttsWifiToggle.setEnabled(false);
            this.pitchSeekBar.setEnabled(false);
            this.speedSeekBar.setEnabled(false);
            this.ttsSettingsButton.setEnabled(false);
            this.resetButton.setEnabled(false);
            this.previewButton.setEnabled(false);
            this.testButton.setEnabled(false);
            this.readShortToggle.setEnabled(false);
            this.statusText.setTextColor(Color.RED);
            this.statusText.setText(getString(R.string.tts_indicator_off));
        }
        // The labels are refreshed in every case, including while the bars are disabled.
        this.pitchLabel.setText(String.valueOf(NLService.ttsPitch));
        this.speedLabel.setText(String.valueOf(NLService.ttsSpeed));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // This must come first, because setupAdBanner and the listeners attached below read
        // appContext.
        appContext = getActivity();
        this.rootView = inflater.inflate(R.layout.tts_settings, container, false);
        setHasOptionsMenu(true);
        this.statusText = ((TextView)this.rootView.findViewById(R.id.ttsStatusText));
        this.ttsEnableToggle = ((ToggleButton)this.rootView.findViewById(R.id.ttsEnableToggle));
        // Listeners are attached before the saved values are applied further down, so setChecked
        // and setProgress calls there that change a control's state run them.
        this.ttsEnableToggle.setOnCheckedChangeListener(new TTSEnableChangeListener(this));
        this.ttsWifiToggle = ((ToggleButton)this.rootView.findViewById(R.id.ttsWifiToggle));
        this.ttsWifiToggle.setOnCheckedChangeListener(new TTSWifiChangeListener(this));
        this.speedLabel = ((TextView)this.rootView.findViewById(R.id.speedValue));
        this.speedSeekBar = ((SeekBar)this.rootView.findViewById(R.id.speedSeekBar));
        this.speedSeekBar.setOnSeekBarChangeListener(new SpeedSeekBarListener(this));
        this.pitchLabel = ((TextView)this.rootView.findViewById(R.id.pitchValue));
        this.pitchSeekBar = ((SeekBar)this.rootView.findViewById(R.id.pitchSeekBar));
        this.pitchSeekBar.setOnSeekBarChangeListener(new PitchSeekBarListener(this));
        this.ttsSettingsButton = ((Button)this.rootView.findViewById(R.id.ttsSettingsButton));
        this.ttsSettingsButton.setOnClickListener(new TtsSettingsClickListener(this));
        this.previewButton = ((Button)this.rootView.findViewById(R.id.previewButton));
        this.previewButton.setOnClickListener(new SendTestClickListener(this));
        this.testButton = ((Button)this.rootView.findViewById(R.id.testButton));
        this.testButton.setOnClickListener(new TtsInstallClickListener(this));
        sampleTextInput = (EditText)this.rootView.findViewById(R.id.sampleTextInput);
        sampleTextInput.addTextChangedListener(new SampleTextWatcher(this));
        this.resetButton = ((Button)this.rootView.findViewById(R.id.resetButton));
        this.resetButton.setOnClickListener(new TtsSelectClickListener(this));
        this.linkLabel = ((TextView)this.rootView.findViewById(R.id.ttsLinkLabel));
        Rule.setUnderlineLink(this.linkLabel, getString(R.string.tts_help_title), getString(R.string.tts_help_message), appContext);
        this.readShortToggle = ((ToggleButton)this.rootView.findViewById(R.id.readShortToggle));
        this.readShortToggle.setOnCheckedChangeListener(new ReadShortChangeListener(this));
        setupAdBanner();
        // Each value is read with the current NLService value as its default, so a missing key
        // keeps what NLService already holds.
        this.prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
        NLService.ttsNotifyEnabled = getBooleanPref("btts", NLService.ttsNotifyEnabled);
        NLService.ttsWifiOnly = getBooleanPref("bttswifi", NLService.ttsWifiOnly);
        NLService.ttsJackEnabled = getBooleanPref("bttsjack", NLService.ttsJackEnabled);
        NLService.ttsList = getStringPref("ttslist", NLService.ttsList);
        NLService.currentTtsName = getStringPref("currentttsname", NLService.currentTtsName);
        NLService.ttsSpeed = getIntPref("ttsspeednum", NLService.ttsSpeed);
        NLService.ttsPitch = getIntPref("ttspitchnum", NLService.ttsPitch);
        NLService.previewText = getStringPref("previewsampletext", NLService.previewText);
        NLService.readShortMessage = getBooleanPref("breadshortmessage", NLService.readShortMessage);
        // Every value is loaded before any control is set. A change listener fired here writes all
        // TTS values back to the preferences, and loading first makes that write store the saved
        // values rather than stale ones.
        this.ttsEnableToggle.setChecked(NLService.ttsNotifyEnabled);
        this.ttsWifiToggle.setChecked(NLService.ttsWifiOnly);
        this.readShortToggle.setChecked(NLService.readShortMessage);
        this.speedSeekBar.setProgress(NLService.ttsSpeed);
        this.pitchSeekBar.setProgress(NLService.ttsPitch);
        // An empty preview text is replaced by the built-in sample for display. Setting it in the
        // input fires SampleTextWatcher, which stores it like any edit.
        if (NLService.previewText.equals(""))
            NLService.previewText = appContext.getString(R.string.default_sample_text);
        sampleTextInput.setText(NLService.previewText);
        // Runs after the values are applied, so the gating follows the loaded enable flag and the
        // labels show the loaded speed and pitch.
        updateControlState();
        updateCountLabel();
        try
        {
            // The custom button background is applied only from API level 19 up.
            if (Build.VERSION.SDK_INT >= 19)
            {
                this.ttsEnableToggle.setBackgroundResource(R.drawable.custom_stateful_button);
                this.ttsWifiToggle.setBackgroundResource(R.drawable.custom_stateful_button);
                this.readShortToggle.setBackgroundResource(R.drawable.custom_stateful_button);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return this.rootView;
    }

    /**
     * Acts only on request code 0 with a non-null intent. It refreshes the count, and calls finish
     * on getActivity() only when "ttsbutton" is "true".
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if ((data != null) && (requestCode == 0))
        {
            updateCountLabel();
            // An intent without extras, such as the one TTSCancelClickListener returns, still
            // refreshes the count; the lookup then gives null and the activity stays open. The
            // "false" sent by TTSSaveClickListener also keeps it open.
            String result = data.getStringExtra("ttsbutton");
            if ((result != null) && (result.equals("true")))
                getActivity().finish();
        }
    }
}
