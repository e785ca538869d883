/*
 * Stores the Wi-Fi toggle in NLService.ttsWifiOnly, rewrites every TTS preference from NLService,
 * and enables or disables the fragment's controls again.
 */
package info.selmevia.android.notificationCenter;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.CompoundButton;

final class TTSWifiChangeListener implements CompoundButton.OnCheckedChangeListener
{
    private TTSSettingsFragment fragment;

    TTSWifiChangeListener(TTSSettingsFragment paramTTSSettingsFragment)
    {
        this.fragment = paramTTSSettingsFragment;
    }

    public final void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean)
    {
        // The static is set first because the editor below reads every value from NLService, not
        // from the toggle.
        NLService.ttsWifiOnly = paramBoolean;
        this.fragment.prefs = PreferenceManager.getDefaultSharedPreferences(TTSSettingsFragment.appContext);
        SharedPreferences.Editor localEditor = this.fragment.prefs.edit();
        localEditor.putBoolean("btts", NLService.ttsNotifyEnabled);
        localEditor.putBoolean("bttswifi", NLService.ttsWifiOnly);
        localEditor.putBoolean("bttsjack", NLService.ttsJackEnabled);
        localEditor.putString("ttslist", NLService.ttsList);
        localEditor.putString("currentttsname", NLService.currentTtsName);
        localEditor.putInt("ttsspeednum", NLService.ttsSpeed);
        localEditor.putInt("ttspitchnum", NLService.ttsPitch);
        localEditor.putString("previewsampletext", NLService.previewText);
        localEditor.putBoolean("breadshortmessage", NLService.readShortMessage);
        localEditor.commit();
        // This toggle does not change which controls updateControlState enables; the call
        // refreshes the status and the speed and pitch labels.
        this.fragment.updateControlState();
    }
}
