package info.selmevia.android.notificationCenter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

final class WLSaveClickListener implements View.OnClickListener
{
    private SelectAppWL activity;

    WLSaveClickListener(SelectAppWL paramSelectAppWL)
    {
        this.activity = paramSelectAppWL;
    }

    /**
     * The selection is saved before NLService.reloadWhitelist runs. Only drawer mode also
     * sends "applywhitelist", and it then finishes without setting a result.
     */
    public final void onClick(View paramView)
    {
        this.activity.saveSelection();
        NLService.reloadWhitelist();
        Intent localIntent = new Intent();
        if (this.activity.fromDrawer)
        {
            NLService.sendCommand("applywhitelist");
            SelectAppWL.closeMainActivity(this.activity);
            this.activity.finish();
            return;
        }
        // Otherwise the result is RESULT_OK, with "wlbutton" set to "false".
        localIntent.putExtra("wlbutton", "false");
        this.activity.setResult(Activity.RESULT_OK, localIntent);
        this.activity.finish();
    }
}
