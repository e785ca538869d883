package info.selmevia.android.notificationCenter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

/**
 * Applies the choice from the single-choice sort dialog to SelectAppBL.
 */
final class BLSortClickListener implements DialogInterface.OnClickListener
{
    private SelectAppBL activity;

    BLSortClickListener (SelectAppBL paramSelectAppBL)
    {
        this.activity = paramSelectAppBL;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        // The checked position becomes the new filterMode, or -1 if nothing is checked.
        int checked = ((AlertDialog)dialog).getListView().getCheckedItemPosition();
        int previousMode = this.activity.filterMode;
        this.activity.filterMode = checked;
        this.activity.loadRunningProcesses();
        this.activity.loadServiceMap();
        // Filter mode 2 needs data; fall back to the previous mode when there is none
        if ((this.activity.filterMode == 2) && (this.activity.servicePackages.size() <= 0))
        {
            this.activity.filterMode = previousMode;
            Toast.makeText(this.activity.context, this.activity.getString(R.string.no_notifications_to_sort), Toast.LENGTH_LONG).show();
            return;
        }
        SelectAppBL.refreshFilterFlags(this.activity);
        this.activity.adapter.notifyDataSetChanged();
    }
}
