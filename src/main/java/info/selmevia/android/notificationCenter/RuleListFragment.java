/*
 * Shows the stored rules as a list with an add button and an empty-state panel, and opens
 * RuleActivity to edit a rule. The rule list, adapter, empty panel and database are static, so
 * other classes can refresh the list through static loadRules once this fragment's view exists.
 * initList runs on view creation and on every resume, rereading all rules and building a new
 * adapter each time.
 */
package info.selmevia.android.notificationCenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

public final class RuleListFragment extends android.support.v4.app.Fragment
{
	private View rootView;
	Context context;
	private TextView emptyText;
	private Button addButton;
	private ListView listView;
    /**
     * Static so that loadRules and updateEmptyView can reach them, and both are set only in
     * onCreateView and initList.
     */
    private static RuleAdapter adapter;
    private static LinearLayout emptyLayout;
    
	static List rules;
	/**
	 * Created lazily by whichever of loadRules, initList or AddRuleClickListener runs first, and
	 * then shared.
	 */
	static RuleDatabase database;
	
	public RuleListFragment()
	{

	}

	/**
	 * Reloads the rule list.
	 * 
	 * @param paramContext
	 */
	public static void loadRules(Context paramContext)
	{
		if (database == null)
		{
			database = new RuleDatabase(paramContext);
		}
		
		rules = database.getAllRules();
		// adapter and emptyLayout must already be set, so calling this before onCreateView throws
		// NullPointerException.
		adapter.notifyDataSetChanged();
		updateEmptyView();
	}
	
    /**
     * Callers pass a Rule's rowId, which is sent under the extra key idpk.
     */
    void openRuleEditor(int rowIndex)
    {
    	Intent localIntent = new Intent();
    	localIntent.setClass(context, RuleActivity.class);
    	localIntent.putExtra("idpk", rowIndex);
    	startActivity(localIntent);
    }
    
	private void initList()
	{
		if (database == null)
		{
			database = new RuleDatabase(context);
		}
		rules = database.getAllRules();
		
		adapter = new RuleAdapter(this, getActivity(), 
				android.R.layout.simple_spinner_item, rules);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		updateEmptyView();
		
		listView = (ListView) rootView.findViewById(R.id.rule_list_view);
		
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new RuleItemClickListener(this));
	}
	
	private static void updateEmptyView()
	{
		// Shows the empty panel only when the list has no rules, and rules must not be null here.
		if (rules.size() == 0)
		{
			emptyLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			emptyLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * init events etc
	 */
	@Override
	public final View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle savedInstanceState)
	{
		context = getActivity();
		rootView = paramLayoutInflater.inflate(R.layout.listfragment, paramViewGroup, false);
		
		setHasOptionsMenu(true);
		
    	emptyText = (TextView) rootView.findViewById(R.id.emptyTextView);
		addButton = (Button) rootView.findViewById(R.id.addButton);
		emptyLayout = (LinearLayout) rootView.findViewById(R.id.ruleListEmptyLayout);
		
		Rule.setUnderlineLink(emptyText, getString(R.string.what_is_filter_rule), getString(R.string.what_is_filter_rule_description), context);
		emptyText.setText(getString(R.string.what_is_filter_rule));
		
		addButton.setOnClickListener(new AddRuleClickListener(this));

		
        PreferenceManager.getDefaultSharedPreferences(context);
        
        initList();
		
		return rootView;
	}
	
	/*
	* menu
	*/
    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
    	super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.ruleview, menu);
    }

    /**
     * handle menu selection
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item)
    {
    	// Only the preferences item is handled, with a toast, and every item still goes on to the
    	// superclass.
    	switch (item.getItemId()) 
    	{
    	case R.id.action_preferences:
    		Toast.makeText(context, context.getString(R.string.please_go_to_rootdevice_tab_to_see_device_preferences), Toast.LENGTH_LONG).show();
    		break;
    	}
        return super.onOptionsItemSelected(item);
    }
    
	@Override
	public final void onResume()
	{
		// Rebuilding before super.onResume rereads the table, so changes made in RuleActivity show
		// on return.
		initList();
		super.onResume();
	}
}
