/*
 * Dialog button handler that has the rule activity save its rule; the dialog and button index are
 * ignored.
 */
package info.selmevia.android.notificationCenter;

import android.content.DialogInterface;

final class RuleConfirmListener implements DialogInterface.OnClickListener
{
	private RuleActivity activity;
	
	RuleConfirmListener(RuleActivity activity)
	{
		super();
		
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		activity.saveRule();
	}
}
