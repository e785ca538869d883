package info.selmevia.android.notificationCenter;

import android.widget.CompoundButton;

/**
 * Records a user toggle in SelectAppWL.checkedFlags at the row position captured when the row was
 * bound.
 */
final class WLCheckChangeListener implements CompoundButton.OnCheckedChangeListener
{
    private WLAppListAdapter adapter;
    private final int position;

    WLCheckChangeListener(WLAppListAdapter paramWLAppListAdapter, int paramInt)
    {
        this.adapter = paramWLAppListAdapter;
        this.position = paramInt;
    }

    public final void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean)
    {
        // Skipped while getView sets the box itself.
        if (!this.adapter.activity.suppressCheck)
        {
            SelectAppWL.checkedFlags[this.position] = paramBoolean;
            SelectAppWL.updateTitle(this.adapter.activity);
        }
    }
}
