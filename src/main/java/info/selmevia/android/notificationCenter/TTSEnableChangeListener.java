/*
 * Turns speech for notifications on or off. The toggle state goes into NLService.ttsNotifyEnabled,
 * every TTS preference is rewritten from NLService, and the fragment's controls are enabled or
 * disabled again.
 */
package info.selmevia.android.notificationCenter;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.CompoundButton;

final class TTSEnableChangeListener implements CompoundButton.OnCheckedChangeListener
{
    private TTSSettingsFragment fragment;

    TTSEnableChangeListener(TTSSettingsFragment paramTTSSettingsFragment)
    {
        this.fragment = paramTTSSettingsFragment;
    }

    public final void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean)
    {
        // The static is set first because the editor below reads every value from NLService, not
        // from the toggle.
        NLService.ttsNotifyEnabled = paramBoolean;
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
        // With the flag off, updateControlState disables every setting except this toggle, so
        // speech can be turned back on.
        this.fragment.updateControlState();
    }
}
