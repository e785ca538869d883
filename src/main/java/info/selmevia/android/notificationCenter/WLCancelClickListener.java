package info.selmevia.android.notificationCenter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

final class WLCancelClickListener implements View.OnClickListener
{
    private SelectAppWL activity;

    WLCancelClickListener(SelectAppWL paramSelectAppWL)
    {
        this.activity = paramSelectAppWL;
    }

    /**
     * Drawer mode finishes without setting a result. Otherwise it returns RESULT_CANCELED
     * with an intent that has no extras.
     */
    public final void onClick(View paramView)
    {
        if (this.activity.fromDrawer)
        {
            SelectAppWL.closeMainActivity(this.activity);
            this.activity.finish();
            return;
        }
        Intent localIntent = new Intent();
        this.activity.setResult(Activity.RESULT_CANCELED, localIntent);
        this.activity.finish();
    }
}
