/*
 * Stores the enabled checkbox in the open rule as 1 or 0 and marks the activity dirty unless it is
 * loading; with no rule open, nothing changes.
 */
package info.selmevia.android.notificationCenter;

import android.widget.CompoundButton;

final class RuleEnabledListener implements CompoundButton.OnCheckedChangeListener
{
	private RuleActivity activity;
	
	RuleEnabledListener(RuleActivity activity)
	{
		super();
		
		this.activity = activity;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		if (activity.rule != null)
		{
			activity.rule.isEnableNum = isChecked ? 1 : 0;

			if (!activity.loading)
			{
				activity.dirty = true;
			}
		}
	}
}
