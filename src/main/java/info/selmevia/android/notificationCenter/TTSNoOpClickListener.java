/*
 * Dialog button listener for SelectAppTTS that ignores every click and keeps no reference to the
 * activity.
 */
package info.selmevia.android.notificationCenter;

import android.content.DialogInterface;

final class TTSNoOpClickListener implements DialogInterface.OnClickListener
{
    TTSNoOpClickListener (SelectAppTTS paramSelectAppTTS)
    {
    }

    public final void onClick(DialogInterface paramDialogInterface, int paramInt)
    {
    }
}
