package info.selmevia.android.notificationCenter;

import android.app.Activity;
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
     * The selection is saved before NLService.reloadShowList runs. Drawer mode finishes
     * without setting a result; otherwise the result is RESULT_OK.
     */
    public final void onClick(View paramView)
    {
        this.activity.saveTtsList();
        NLService.reloadShowList();
        Intent localIntent = new Intent();
        if (this.activity.fromDrawer)
        {
            SelectAppTTS.finishMainActivity(this.activity);
            this.activity.finish();
            return;
        }
        // TTSSettingsFragment finishes only on "true", so "false" leaves it open.
        localIntent.putExtra("ttsbutton", "false");
        this.activity.setResult(Activity.RESULT_OK, localIntent);
        this.activity.finish();
    }
}
