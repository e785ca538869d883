/*
 * Button callback for a confirmation dialog. It holds the rule activity given at construction, and
 * any press has that activity remove its rule.
 */
package info.selmevia.android.notificationCenter;

import android.content.DialogInterface;

/**
 * Delegates to RuleActivity.deleteRule. The button index is ignored.
 */
final class RuleResetListener implements DialogInterface.OnClickListener
{
	private RuleActivity activity;
	
	RuleResetListener(RuleActivity activity)
	{
		super();
		
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		activity.deleteRule();
	}
}
