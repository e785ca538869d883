/*
 * Dialog button listener for SelectAppBL that ignores every click and keeps no reference to the
 * activity.
 */
package info.selmevia.android.notificationCenter;

import android.content.DialogInterface;

final class BLNoOpClickListener implements DialogInterface.OnClickListener
{
    BLNoOpClickListener (SelectAppBL paramSelectAppBL)
    {
    }

    public final void onClick(DialogInterface paramDialogInterface, int paramInt)
    {
    }
}
