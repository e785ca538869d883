/*
 * Positive-button callback for the message dialog; it ignores its owner and holds no state.
 */
package info.selmevia.android.notificationCenter;

import android.content.DialogInterface;

final class MessageDialogOkListener implements DialogInterface.OnClickListener
{
	MessageDialogOkListener(MessageDialogListener owner)
	{
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		// the button only closes the dialog
	}
}
