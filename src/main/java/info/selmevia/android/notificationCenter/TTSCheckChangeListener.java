package info.selmevia.android.notificationCenter;

import android.widget.CompoundButton;

/**
 * Records a user toggle in SelectAppTTS.ttsChecked at the row position captured when the row
 * was bound.
 */
final class TTSCheckChangeListener implements CompoundButton.OnCheckedChangeListener
{
    private TTSAppListAdapter adapter;
    private final int position;

    TTSCheckChangeListener(TTSAppListAdapter paramTTSAppListAdapter, int paramInt)
    {
        this.adapter = paramTTSAppListAdapter;
        this.position = paramInt;
    }

    public final void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean)
    {
        // Skipped while getView sets the box itself.
        if (!this.adapter.activity.dirty)
        {
            SelectAppTTS.ttsChecked[this.position] = paramBoolean;
            SelectAppTTS.updateTitle(this.adapter.activity);
        }
    }
}
