/*
 * Copies the case-sensitive checkbox into the open rule as 1 or 0. Unless the activity is loading,
 * it also marks it dirty, so values set while filling the form aren't counted as edits.
 */
package info.selmevia.android.notificationCenter;

import android.widget.CompoundButton;

final class RuleCaseSensitiveListener implements CompoundButton.OnCheckedChangeListener
{
	private RuleActivity activity;
	
	RuleCaseSensitiveListener(RuleActivity activity)
	{
		super();
		
		this.activity = activity;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		// With no rule open, the change is ignored and the dirty flag is untouched.
		if (activity.rule != null)
		{
			activity.rule.isCaseSensitiveNum = isChecked ? 1 : 0;
			
			if (!activity.loading)
			{
				activity.dirty = true;
			}
		}
	}
}
