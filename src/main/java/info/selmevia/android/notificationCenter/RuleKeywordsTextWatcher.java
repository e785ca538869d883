/*
 * Marks the rule activity dirty whenever the keywords text changes, except while loading is set,
 * so text placed there when a rule is shown isn't taken as an edit. The before and after callbacks
 * do nothing.
 */
package info.selmevia.android.notificationCenter;

import android.text.Editable;
import android.text.TextWatcher;

final class RuleKeywordsTextWatcher implements TextWatcher
{
	private RuleActivity activity;
	
	RuleKeywordsTextWatcher(RuleActivity activity)
	{
		super();
		
		this.activity = activity;
	}

	@Override
	public final void afterTextChanged(Editable s)
	{
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count)
	{
		if (!activity.loading)
		{
			activity.dirty = true;
		}
	}
}
