/*
 * Dialog button handler that finishes the rule activity for any button index, without calling any
 * save.
 */
package info.selmevia.android.notificationCenter;

import android.content.DialogInterface;

final class RuleCloseListener implements DialogInterface.OnClickListener
{
	private RuleActivity activity;
	
	RuleCloseListener(RuleActivity activity)
	{
		super();
		
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		activity.finish();
	}
}
