package info.selmevia.android.notificationCenter;

import android.view.View;
import android.widget.AdapterView;

final class RuleItemClickListener implements AdapterView.OnItemClickListener
{
    private RuleListFragment fragment;
    
    RuleItemClickListener(RuleListFragment fragment1)
    {
    	this.fragment = fragment1;
    }

	@Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
		// Position i indexes the static rules list. An out-of-range index or any other failure is
		// caught and printed.
		try
		{
			if (RuleListFragment.rules != null)
			{
				fragment.openRuleEditor(((Rule)RuleListFragment.rules.get(i)).rowId);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
    }
}
