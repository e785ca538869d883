/*
 * Creates a new default rule when the add button is clicked: it stores the rule in the shared
 * RuleDatabase, then opens the rule editor on the new row id.
 */
package info.selmevia.android.notificationCenter;

import android.view.View;

final class AddRuleClickListener implements View.OnClickListener
{
	private RuleListFragment fragment;
	
	AddRuleClickListener(RuleListFragment paramRuleListFragment)
	{
		this.fragment = paramRuleListFragment;
	}
	
	@Override
	public final void onClick(View paramView)
	{
    	if (RuleListFragment.database == null)
    	{
    		RuleListFragment.database = new RuleDatabase(fragment.context);
    	}
    	
		Rule localRule = new Rule();
		
		// The suffix is one more than the number of stored rules, so with 3 rules the name ends in
		// 4.
		localRule.name = (fragment.getString(R.string.new_rule) + " " + (1 + RuleListFragment.database.getAllRules().size()));
		localRule.contain = "";
		localRule.noContain = "";
		localRule.fromTime = "";
		localRule.toTime = "";
		localRule.pkName = "";
		localRule.counterNum = 0L;
		localRule.isOnGoingNum = 0L;
		localRule.isRegularNum = 1L;
		localRule.isEnableNum = 1L;
		localRule.isCaseSensitiveNum = 0L;
		localRule.action = "";
		localRule.tag = "";
		localRule.xml = "";
		
		// SQLite insert returns -1 when no row is written, and that value is still cast and passed
		// to the editor.
		localRule.rowId = (int) RuleListFragment.database.insertRule(localRule);
		fragment.openRuleEditor(localRule.rowId);
	}
}
