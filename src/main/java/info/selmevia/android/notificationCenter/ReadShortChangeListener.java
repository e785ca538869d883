/*
 * On each change, writes all nine speech values held in NLService's static fields to the default
 * shared preferences.
 */
package info.selmevia.android.notificationCenter;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.CompoundButton;

/**
 * Persists the short-message reading switch.
 */
final class ReadShortChangeListener implements CompoundButton.OnCheckedChangeListener
{
    /**
     * Used only to hold the preferences it fetches.
     */
    private TTSSettingsFragment fragment;

    ReadShortChangeListener(TTSSettingsFragment paramTTSSettingsFragment)
    {
        this.fragment = paramTTSSettingsFragment;
    }

    public final void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean)
    {
        // Set first because, like the other listeners, this writes all nine speech keys from
        // NLService. It skips updateControlState, since that method never reads this flag.
        NLService.readShortMessage = paramBoolean;
        // The preferences are fetched again on each change and kept in the fragment's prefs field.
        this.fragment.prefs = PreferenceManager.getDefaultSharedPreferences(TTSSettingsFragment.appContext);
        SharedPreferences.Editor localEditor = this.fragment.prefs.edit();
        // The key names here must match those used wherever these settings are read back.
        localEditor.putBoolean("btts", NLService.ttsNotifyEnabled);
        localEditor.putBoolean("bttswifi", NLService.ttsWifiOnly);
        localEditor.putBoolean("bttsjack", NLService.ttsJackEnabled);
        localEditor.putString("ttslist", NLService.ttsList);
        localEditor.putString("currentttsname", NLService.currentTtsName);
        localEditor.putInt("ttsspeednum", NLService.ttsSpeed);
        localEditor.putInt("ttspitchnum", NLService.ttsPitch);
        localEditor.putString("previewsampletext", NLService.previewText);
        localEditor.putBoolean("breadshortmessage", NLService.readShortMessage);
        // commit writes synchronously on the calling thread.
        localEditor.commit();
    }
}
