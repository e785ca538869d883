/*
 * Lets the user choose which apps go on the show list, and writes the choice to the "showlist"
 * preference and to NLService.showList. onCreate builds appList with two placeholder rows
 * ("android" for system notifications, "com.android.phone" for incoming calls). Home apps follow,
 * then launcher apps, one entry per package, skipping packages whose name contains this app's
 * package name. It then fills four static flag arrays, index-aligned with appList, from the stored
 * show and hide lists, running processes and active service packages. The adapter, filter dialog
 * and button listeners read these arrays. filterMode dims non-matching rows through
 * updateRowAlpha.
 */
package info.selmevia.android.notificationCenter;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class SelectAppWL extends Activity
{
	/**
	 * Entries 0 and 1 are empty ResolveInfo placeholders, so every loop here handles those indexes
	 * before reading activityInfo.
	 */
	ArrayList appList = null;
	private ListView listView;
	private Button applyButton;
	private Button cancelButton;
	/**
	 * Last list written by saveSelection: package names, each followed by ';'.
	 */
	private String selectedList = "";
	ArrayAdapter adapter;
	private SharedPreferences prefs;
	private TextView hintView;

	Context context;
	/**
	 * Static and filled lazily by loadRunningProcesses, so it is shared by all instances once set.
	 */
	private static PackageManager packageManager = null;
	private static ActivityManager activityManager = null;
	/**
	 * These four arrays are static, reallocated by each onCreate to appList's size, and shared
	 * with the adapter and listeners; index i always describes row i.
	 */
	static boolean[] checkedFlags;
	static boolean[] hideFlags;
	static boolean[] runningFlags;
	static boolean[] serviceFlags;
	boolean suppressCheck = false;
	/**
	 * Set only when the launching intent has extra "source" equal to "drawer".
	 */
	boolean fromDrawer = false;
	/**
	 * Used as a set: keys are process names reported by ActivityManager, values are always true.
	 */
	Hashtable runningPackages = new Hashtable();
	Hashtable servicePackages = new Hashtable();
	/**
	 * The same numbering gives the option order of the sort dialog opened from the menu.
	 */
	int filterMode = 0; // 0-all, 1-running, 2-aservice
	
	/**
	 * Returns the stored string or the default. If the read throws, for example ClassCastException
	 * when the key holds a non-string value, the default is written over the key and returned.
	 */
	private String getStoredString(String key, String defaultValue)
	{
		String returnStr = defaultValue;
		
		try
		{
			returnStr = prefs.getString(key, defaultValue);
		}
		catch (Exception le)
		{
			final SharedPreferences.Editor prefsPrivateEditor = prefs.edit();
			prefsPrivateEditor.putString(key, defaultValue);
			prefsPrivateEditor.commit();
		}
		
		return returnStr;
	}
	
	// dim rows that don't match the current filter
	static void updateRowAlpha(SelectAppWL owner, int position, View view)
	{
		// Example: with filterMode 1 and runningFlags[5] false, row 5 is drawn at 0.25 alpha. A
		// mode outside 0–2 leaves the view's alpha as it was, which on a recycled row is its last
		// value.
		if (owner.filterMode == 0)
		{
			view.setAlpha(1.0f);
		}
		else if (owner.filterMode == 1)
		{
			if (runningFlags[position])
			{
				view.setAlpha(1.0f);
			}
			else
			{
				view.setAlpha(0.25f);
			}
		}
		else if (owner.filterMode == 2)
		{
			if (serviceFlags[position])
			{
				view.setAlpha(1.0f);
			}
			else
			{
				view.setAlpha(0.25f);
			}
		}
	}
	
	/**
	 * Rebuilds runningPackages from scratch on each call. Keys are process names, so a process
	 * such as "com.example:remote" doesn't mark package "com.example" as running. Any exception is
	 * caught and leaves only what was added so far.
	 */
	final void loadRunningProcesses() 
	{
		try
		{
			runningPackages.clear();
			
	        if (packageManager == null)
	        {
	        	packageManager = context.getPackageManager();
	        }
	        
	        if (activityManager == null)
	        {
		        activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	        }
	        List<ActivityManager.RunningAppProcessInfo> procList = activityManager.getRunningAppProcesses();
	        for (ActivityManager.RunningAppProcessInfo info : procList) 
	        {
	        	runningPackages.put(info.processName, true);
	        }
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Counts the true entries of checkedFlags and shows that number in the action bar; for three
	 * ticked rows the title ends with the "selected" text formatted with 3.
	 */
	static void updateTitle(SelectAppWL owner)
	{
		int selectedCount = 0;
		
		for (int i=0; i != checkedFlags.length; i++)
		{
			if (checkedFlags[i])
			{
				selectedCount++;
			}
		}
		
		owner.getActionBar().setTitle(owner.getString(R.string.title_main_whitelist) + " - " + owner.getString(R.string.selected, selectedCount));
	}
	
	/**
	 * The service map is replaced only while NLService.context is set; otherwise it keeps its
	 * previous contents, initially empty.
	 */
	final void loadServiceList()
	{
		if (NLService.context != null)
		{
			servicePackages = NLService.getActivePackages();
		}
	}
	
	/**
	 * Any failure, including no main activity being registered, is caught and only printed.
	 */
	static void closeMainActivity(SelectAppWL owner)
	{
		try
		{
			ApplicationEx application = (ApplicationEx) owner.getApplication();
			if (application != null)
			{
				application.getMainActivity().finish();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	// refresh the running and active flags of every row
	static void refreshFlags(SelectAppWL owner)
	{
		for (int i=0; i != runningFlags.length; i++)
		{
			if (i == 0)
			{
				runningFlags[i] = true;
			}
			else if (i == 1)
			{
				runningFlags[i] = true;
			}
			else if (owner.runningPackages.containsKey(((ResolveInfo)owner.appList.get(i)).activityInfo.applicationInfo.packageName))
			{
				runningFlags[i] = true;
			}
			else
			{
				runningFlags[i] = false;
			}
			
			if (i == 0)
			{
				if (owner.servicePackages.containsKey("android"))
				{
					serviceFlags[i] = true;
				}
				else
				{
					serviceFlags[i] = false;
				}
			}
			else if (i == 1)
			{
				if (owner.servicePackages.containsKey("com.android.phone"))
				{
					serviceFlags[i] = true;
				}
				else
				{
					serviceFlags[i] = false;
				}
			}
			else if (owner.servicePackages.containsKey(((ResolveInfo)owner.appList.get(i)).activityInfo.applicationInfo.packageName))
			{
				serviceFlags[i] = true;
			}
			else
			{
				serviceFlags[i] = false;
			}
		}
	}

	/**
	 * Joins the packages of checked rows in row order. Example: with rows 0 and 4 checked and row
	 * 4's package "com.example.mail", the result is "android;com.example.mail;". Nothing is saved
	 * while appList is null.
	 */
	protected final void saveSelection()
	{
		StringBuffer showSb = new StringBuffer();
		
		if (appList == null)
		{
			return;
		}
		
		for (int i=0;i!=checkedFlags.length; i++)
		{
			if (checkedFlags[i] == true)
			{
				if (i == 0) // 0 - system notification
				{
					showSb.append("android" + ";");
				}
				else if (i == 1) // 1 - incoming call
				{
					showSb.append("com.android.phone" + ";");
				}
				else
				{
					String tmpPackageName = ((ResolveInfo)appList.get(i)).activityInfo.applicationInfo.packageName;
					showSb.append(tmpPackageName + ";");
				}
			}
		}

		// Really save selection
		selectedList = showSb.toString();
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		if (selectedList == null)
		{
			selectedList = "";
		}
		final SharedPreferences.Editor prefsPrivateEditor = prefs.edit();
		prefsPrivateEditor.putString("showlist", selectedList);
		// store immediately in memory
		NLService.showList = selectedList;
		// NLService.showList is updated before commit, so the service reads the new list even
		// before the preference write finishes.
		prefsPrivateEditor.commit();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		context = this;

		setContentView(R.layout.listlayout);
		Intent intent = getIntent();
		String fromWhere = intent.getStringExtra("source");
		if (fromWhere != null && fromWhere.equals("drawer"))
		{
			fromDrawer = true;
		}
		listView = (ListView) findViewById(R.id.list);
		applyButton = (Button) findViewById(R.id.btn_select);
		cancelButton = (Button) findViewById(R.id.btn_cancel);
		
		hintView = (TextView) findViewById(R.id.text_hint);
		hintView.setText(this.getString(R.string.hint_for_select_whitelist));

		applyButton.setOnClickListener(new WLSaveClickListener(this));
		cancelButton.setOnClickListener(new WLCancelClickListener(this));
		
		// Get previous selection
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Both lists are kept in NLService's static fields and read from there by the matching
		// loop below; getStoredString needs prefs assigned just above.
		NLService.showList = getStoredString("showlist", "");
		NLService.hideList = getStoredString("hidelist", "");

		PackageManager pm = context.getPackageManager();
	    Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
	    mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
	    
	    Intent homeIntent = new Intent(Intent.ACTION_MAIN, null);
			
	    homeIntent.addCategory(Intent.CATEGORY_HOME);
	    
	    // Home apps are added first, so a package with both home and launcher activities keeps its
	    // home ResolveInfo.
	    ArrayList<ResolveInfo> homeAppList = (ArrayList<ResolveInfo>) pm.queryIntentActivities(homeIntent, 0);
	    ArrayList<ResolveInfo> mainAppList = (ArrayList<ResolveInfo>) pm.queryIntentActivities(mainIntent, 0);
	    appList = new ArrayList<ResolveInfo>();
	    
	    Hashtable addedPackageName = new Hashtable();
	    String currentPackageName = "";
	    
	    // add virtual apps for android system
    	ResolveInfo info = new ResolveInfo();
    	// Placeholder rows 0 and 1 have no activityInfo; their package names are hard-coded
    	// wherever rows are matched or saved.
    	appList.add(info);
    	
    	// add virtual apps for call function
    	info = new ResolveInfo();
    	appList.add(info);
	    
	    // load home apps first
	    for (ResolveInfo temp : homeAppList)
	    {
	    	currentPackageName = temp.activityInfo.applicationInfo.packageName;
	    	
	    	// addedPackageName removes duplicates: the first activity seen for a package wins and
	    	// later ones are dropped.
	    	if (!addedPackageName.containsKey(currentPackageName))
	    	{
	    		if (!currentPackageName.contains("info.selmevia.android.notificationCenter"))
	    		{
		    		appList.add(temp);
		    		addedPackageName.put(currentPackageName, true);
	    		}
	    	}
	    }
	    
	    // load main apps
	    for (ResolveInfo temp : mainAppList)
	    {
	    	currentPackageName = temp.activityInfo.applicationInfo.packageName;
	    	
	    	if (!addedPackageName.containsKey(currentPackageName))
	    	{
	    		if (!currentPackageName.contains("info.selmevia.android.notificationCenter") &&
	    			!currentPackageName.contains("info.selmevia.android.notificationCenterPro"))
	    		{
		    		appList.add(temp);
		    		addedPackageName.put(currentPackageName, true);
	    		}
	    	}
	    }

	    if (NLService.showList == null)
	    {
	    	NLService.showList = "";
	    }
	    
	    int selectedCount = 0;
	    // get running package list
	    loadRunningProcesses();
	    
	    // get active service list
	    loadServiceList();
	    
		// All four arrays are sized to appList, so they index the same rows as the adapter.
		checkedFlags = new boolean[appList.size()];
		hideFlags = new boolean[appList.size()];
		runningFlags = new boolean[appList.size()];
		serviceFlags = new boolean[appList.size()];
	    for (int i=0; i != checkedFlags.length; i++)
	    {
	    	String currentDisplayPackageName = "";
	    	String currentShowInListPackageName = "";
	    	
	    	if (i == 0) // 0 - system notification
	    	{
	    		currentShowInListPackageName = "android;";
	    		currentDisplayPackageName = "android";
	    	}
	    	else if (i == 1) // 1 - incoming call
	    	{
	    		currentShowInListPackageName = "com.android.phone;";
	    		currentDisplayPackageName = "com.android.phone";
	    	}
	    	else
	    	{
	    		currentDisplayPackageName = ((ResolveInfo)appList.get(i)).activityInfo.applicationInfo.packageName;
	    		currentShowInListPackageName = currentDisplayPackageName + ";";
	    	}
			
			// check previous selection
			if (i == 0) // system notification should only be the first one
			{
				// Row 0 matches only as the first entry, so "x.android;" elsewhere in the list
				// does not tick it. Other rows match a whole entry anywhere in the list.
				if (NLService.showList.startsWith(currentShowInListPackageName))
				{
					checkedFlags[i] = true;
					selectedCount++;
				}
				else
				{
					checkedFlags[i] = false;
				}
			}
			else
			{
				if ((";" + NLService.showList).contains(";" + currentShowInListPackageName))
				{
					checkedFlags[i] = true;
					selectedCount++;
				}
				else
				{
					checkedFlags[i] = false;
				}
			}
			
			// check in hide list
			if (i == 0) // system notification should only be the first one
			{
				// As with the show list, row 0 is ticked only when "android;" opens the hide list.
				if (NLService.hideList.startsWith(currentShowInListPackageName))
				{
					hideFlags[i] = true;
				}
				else
				{
					hideFlags[i] = false;
				}
			}
			else
			{
				// Example of the whole-entry test: hideList "a.b;c.d;" becomes ";a.b;c.d;", which
				// contains ";c.d;" but not ";b;", so only complete package names match.
				if ((";" + NLService.hideList).contains(";" + currentShowInListPackageName))
				{
					hideFlags[i] = true;
				}
				else
				{
					hideFlags[i] = false;
				}
			}
			
			// record running package list
			if (runningPackages.containsKey(currentDisplayPackageName))
			{
				// Running is set only when a process has exactly this name, so rows 0 and 1 depend
				// on processes named "android" and "com.android.phone".
				runningFlags[i] = true;
			}
			else
			{
				runningFlags[i] = false;
			}
			
			// record active package list
			if (servicePackages.containsKey(currentDisplayPackageName))
			{
				serviceFlags[i] = true;
			}
			else
			{
				serviceFlags[i] = false;
			}
	    }
		// Same title format as updateTitle, using the count gathered above.
		getActionBar().setTitle(getString(R.string.title_main_whitelist) + " - " + getString(R.string.selected, selectedCount));
		
	    adapter = new WLAppListAdapter(this, context, R.layout.listrow_select_app, appList, pm);
	    listView.setAdapter(adapter);
	    
	    // set the same background image as the main page
	    getActionBar().setBackgroundDrawable(MainFragment.actionBarDrawable);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.menu_select_app, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean result = false;
		
		switch (item.getItemId()) 
	    {  
		    case R.id.menu_sort:
		    	
		    	String title = context.getString(R.string.sort);
		    	String positive = context.getString(R.string.ok);
		    	String negative = context.getString(R.string.cancel);
		    	
		    	WLSortDialogListener positiveListener = new WLSortDialogListener(this);
		    	WLNoOpClickListener negativeListener = new WLNoOpClickListener(this);
		    	
		    	// calculate corresponding counts
		    	int runningListCount = runningPackages.size();
		    	int serviceListCount = servicePackages.size();
		    	
		    	String[] sortingMethodsArray = getResources().getStringArray(R.array.sort_method_main);
		    	// Each option label gets a count. With 40 rows (two of them placeholders), 12
		    	// running processes and 5 active packages, the labels end "(40)", "(12)" and
		    	// "(5)". The running count is of process names, not list rows.
		    	sortingMethodsArray[0] += " (" + appList.size() + ")";
		    	sortingMethodsArray[1] += " (" + runningListCount + ")";
		    	sortingMethodsArray[2] += " (" + serviceListCount + ")";

		    	// The current filterMode goes to the dialog along with the labelled options.
		    	Rule.showSingleChoiceDialog(context, title, positive, negative, positiveListener, negativeListener, sortingMethodsArray, filterMode);
			    
		    	result = true;
		    	break;
		    default:
		    	// Every other item falls through to the framework's handling.
		    	result = super.onOptionsItemSelected(item);
	    }  
		
		return result;
	}
}
