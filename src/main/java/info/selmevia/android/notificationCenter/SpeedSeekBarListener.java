/*
 * Keeps the TTS speed seek bar at 1 or above and shows its value in the fragment's label while it
 * moves. On release it stores the value in NLService.ttsSpeed, writes every TTS preference, and
 * refreshes the fragment's controls.
 */
package info.selmevia.android.notificationCenter;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.SeekBar;

final class SpeedSeekBarListener implements SeekBar.OnSeekBarChangeListener
{
    private TTSSettingsFragment fragment;

    SpeedSeekBarListener(TTSSettingsFragment paramTTSSettingsFragment)
    {
        this.fragment = paramTTSSettingsFragment;
    }

    /**
     * Setting the progress to 1 re-enters this method with 1, so a drag to 0 ends with both the
     * bar and the label showing 1.
     */
    public final void onProgressChanged(SeekBar paramSeekBar, int paramInt, boolean paramBoolean)
    {
        // Speed may not drop below 1
        if (paramInt == 0)
            this.fragment.speedSeekBar.setProgress(1);
        else
            this.fragment.speedLabel.setText(String.valueOf(paramInt));
    }

    public final void onStartTrackingTouch(SeekBar paramSeekBar)
    {
    }

    public final void onStopTrackingTouch(SeekBar paramSeekBar)
    {
        // Only the release stores the speed, so in the example above getProgress returns 1, not 0.
        NLService.ttsSpeed = paramSeekBar.getProgress();
        this.fragment.prefs = PreferenceManager.getDefaultSharedPreferences(TTSSettingsFragment.appContext);
        SharedPreferences.Editor localEditor = this.fragment.prefs.edit();
        // All nine TTS values are rewritten from NLService, so the stored preferences match the
        // statics after any single change.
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
        this.fragment.updateControlState();
    }
}
