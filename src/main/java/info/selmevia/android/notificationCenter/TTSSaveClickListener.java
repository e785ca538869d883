package info.selmevia.android.notificationCenter;

import android.content.Intent;
import android.view.View;

final class TTSSaveClickListener implements View.OnClickListener
{
    private SelectAppTTS activity;

    TTSSaveClickListener(SelectAppTTS paramSelectAppTTS)
    {
        this.activity = paramSelectAppTTS;
    }

    /**
     * The selection is saved before NLService.reloadShowList runs. Standalone mode finishes
     * without setting a result; otherwise the result is RESULT_OK (-1).
     */
    public final void onClick(View paramView)
    {
        this.activity.saveSelection();
        NLService.reloadShowList();
        Intent localIntent = new Intent();
        if (this.activity.standaloneMode)
        {
            SelectAppTTS.access$1000(this.activity);
            this.activity.finish();
            return;
        }
        // TTSSettingsFragment finishes only on "true", so "false" leaves it open.
        localIntent.putExtra("ttsbutton", "false");
        this.activity.setResult(-1, localIntent);
        this.activity.finish();
    }
}
