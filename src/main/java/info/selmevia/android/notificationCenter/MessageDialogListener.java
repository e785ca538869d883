/*
 * On click, shows an alert with the title and message given at construction and a single OK
 * button. With setCancelable(false), back presses and outside touches don't dismiss it, so the
 * button is the only way out.
 */
package info.selmevia.android.notificationCenter;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

final class MessageDialogListener implements View.OnClickListener
{
	private final String title;
	private final String message;
	private final Context context;

	MessageDialogListener(Context context, String title, String message)
	{
		this.context = context;
		this.title = title;
		this.message = message;
	}

	@Override
	public final void onClick(View v)
	{
		// The OK listener takes no action; the dialog dismisses itself when the button is pressed.
		MessageDialogOkListener okListener = new MessageDialogOkListener(this);
		String okText = context.getString(android.R.string.ok);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(okText, okListener);
		builder.setCancelable(false);
		builder.show();
	}
}
