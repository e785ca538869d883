package info.selmevia.android.notificationCenter;

import android.view.View;
import android.widget.AdapterView;

final class RuleItemClickListener implements AdapterView.OnItemClickListener
{
    private RuleListFragment fragment;
    
    RuleItemClickListener(RuleListFragment fragment)
    {
    	this.fragment = fragment;
    }

	@Override
    public final void onItemClick(AdapterView parent, View view, int position, long id)
    {
		// The position indexes the static rules list. An out-of-range index or any other failure is
		// caught and printed.
		try
		{
			if (RuleListFragment.rules != null)
			{
				fragment.openRuleEditor(((Rule)RuleListFragment.rules.get(position)).rowId);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
    }
}
