package info.selmevia.android.notificationCenter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

final class TTSCancelClickListener implements View.OnClickListener
{
    private SelectAppTTS activity;

    TTSCancelClickListener(SelectAppTTS paramSelectAppTTS)
    {
        this.activity = paramSelectAppTTS;
    }

    /**
     * Drawer mode finishes without setting a result. Otherwise it returns RESULT_CANCELED
     * with an intent that has no extras.
     */
    public final void onClick(View paramView)
    {
        if (this.activity.fromDrawer)
        {
            SelectAppTTS.finishMainActivity(this.activity);
            this.activity.finish();
            return;
        }
        Intent localIntent = new Intent();
        this.activity.setResult(Activity.RESULT_CANCELED, localIntent);
        this.activity.finish();
    }
}
