/*
 * Dialog button listener for SelectAppWL that ignores every click and keeps no reference to the
 * activity.
 */
package info.selmevia.android.notificationCenter;

import android.content.DialogInterface;

final class WLNoOpClickListener implements DialogInterface.OnClickListener
{
    WLNoOpClickListener(SelectAppWL activity)
    {
    }

    public final void onClick(DialogInterface paramDialogInterface, int paramInt)
    {
    }
}
