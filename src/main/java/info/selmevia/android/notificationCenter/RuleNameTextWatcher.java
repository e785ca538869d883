package info.selmevia.android.notificationCenter;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Same as the keywords watcher: edits mark the rule dirty unless the activity is loading.
 */
final class RuleNameTextWatcher implements TextWatcher
{
	private RuleActivity activity;
	
	RuleNameTextWatcher(RuleActivity activity)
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
