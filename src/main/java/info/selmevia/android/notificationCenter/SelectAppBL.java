/*
 * Lets the user choose which apps go on the hide list. onCreate loads the hide, show and TTS lists
 * from default preferences into NLService's static fields. It then builds the rows: a fixed
 * 'android' row, a fixed 'com.android.phone' row, then home and launcher apps without duplicates.
 * It fills static boolean arrays parallel to apps with each row's hide, show, running and service
 * state. setItemAlpha, updateTitle and refreshFilterFlags work on those arrays by row position, so
 * they rely on onCreate having sized them. saveHideList turns the checked rows back into the
 * ';'-separated 'hidelist' string.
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
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Hashtable;

public class SelectAppBL extends Activity {
	Context context;

	private ListView listView;
	private Button applyButton;
	private Button cancelButton;

	ArrayList<ResolveInfo> apps = null;
	ArrayAdapter adapter;

	/**
	 * onCreate sizes these to apps.size(), so index i describes apps.get(i). Being static, they
	 * are replaced by each new instance's onCreate. showChecked marks rows that are on the show
	 * list or the TTS list.
	 */
	static boolean[] hideChecked;
	static boolean[] showChecked;

	private SharedPreferences prefs;
	private String hideListText = "";

	boolean dirty = false;
	boolean fromDrawer = false;

	ListView.LayoutParams HIDELABEL_LayoutParams = new AbsListView.LayoutParams(
			0, 1);

	ListView.LayoutParams ITEM_LayoutParams = new AbsListView.LayoutParams(
			AbsListView.LayoutParams.MATCH_PARENT,
			AbsListView.LayoutParams.WRAP_CONTENT);

	/**
	 * Maps each process name to true, and loadRunningProcesses refills it.
	 */
	Hashtable runningPackages = new Hashtable();

	Hashtable servicePackages = new Hashtable();

	static PackageManager packageManager;
	private static ActivityManager activityManager;

	int filterMode = 0;	// 0: all, 1: running, 2: service

	/**
	 * Clears runningPackages and refills it, creating the cached static managers on first use. If
	 * the query fails or returns null, the for-each throws and the catch only logs it. The table
	 * then keeps whatever was added before the failure.
	 */
	final void loadRunningProcesses() {
		try {
			runningPackages.clear();

			if (packageManager == null)
				packageManager = context.getPackageManager();
			if (activityManager == null) activityManager = (ActivityManager) context
					.getSystemService(android.content.Context.ACTIVITY_SERVICE);

			// Keys are process names but rows look up package names. A process named differently
			// from its package, such as one with a ':' suffix, leaves its row unmarked.
			for (ActivityManager.RunningAppProcessInfo appProcess : activityManager
					.getRunningAppProcesses()) {
				runningPackages.put(appProcess.processName, true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	final void loadServiceMap() {
		if (NLService.context != null) 
			servicePackages = NLService.getActivePackages();
	}

	// dims a row that does not match the current filter
	static void setItemAlpha(SelectAppBL activity, int position, View view) {
		// Mode 0 keeps every row opaque. Modes 1 and 2 read runningFlags or serviceFlags at
		// position, so position must be below their length. Any other mode leaves the view's alpha
		// as it was.
		if (activity.filterMode == 0) {
			view.setAlpha(1.0f);
		} else if (activity.filterMode == 1) {
			if (runningFlags[position]) {
				view.setAlpha(1.0f);
			} else {
				view.setAlpha(0.25f);
			}
		} else if (activity.filterMode == 2) {
			if (serviceFlags[position]) {
				view.setAlpha(1.0f);
			} else {
				view.setAlpha(0.25f);
			}
		}
	}

	/**
	 * Counts the true entries in hideChecked. With three checked, the title is the hide-list
	 * label, then ' - ', then config_x_selected formatted with 3.
	 */
	static void updateTitle(SelectAppBL activity) {
		int total = 0;
		for (int i = 0; i != hideChecked.length; i++) {
			if (hideChecked[i]) {
				total += 1;
			}
		}
		activity.getActionBar().setTitle(
				activity.getString(R.string.config_hide_list)
						+ " - "
						+ activity.getString(R.string.config_x_selected, total));
	}

	/**
	 * Any exception here, such as a failed cast or a null main activity, is only logged.
	 */
	static void finishMainActivity(SelectAppBL activity) {
		try {
			ApplicationEx application = (ApplicationEx) activity.getApplication();
			if (application != null) {
				application.getMainActivity().finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// the first two entries (android, phone) always count as running
	static void refreshFilterFlags(SelectAppBL activity) {
		// Recomputes both flag arrays from the current tables. Rows 0 and 1 are chosen by index
		// because their ResolveInfo is an empty placeholder without activityInfo.
		for (int i = 0; i != runningFlags.length; i++) {
			if (i == 0) {
				runningFlags[i] = true;
			} else if (i == 1) {
				runningFlags[i] = true;
			} else if (activity.runningPackages.containsKey(activity.apps.get(i).activityInfo.applicationInfo.packageName)) {
				runningFlags[i] = true;
			} else {
				runningFlags[i] = false;
			}

			if (i == 0) {
				if (activity.servicePackages.containsKey("android")) {
					serviceFlags[i] = true;
				} else {
					serviceFlags[i] = false;
				}
			} else if (i == 1) {
				if (activity.servicePackages.containsKey("com.android.phone")) {
					serviceFlags[i] = true;
				} else {
					serviceFlags[i] = false;
				}
			} else if (activity.servicePackages.containsKey(activity.apps.get(i).activityInfo.applicationInfo.packageName)) {
				serviceFlags[i] = true;
			} else {
				serviceFlags[i] = false;
			}
		}
	}

	/**
	 * Appends 'name;' for each checked row in row order, storing the result under 'hidelist' and
	 * in NLService.hideList. For example, rows 0 and 5, with row 5 being 'com.foo', give
	 * 'android;com.foo;'. Writing row 0 first is what lets onCreate find it with startsWith. Does
	 * nothing while apps is null.
	 */
	protected final void saveHideList() {
		StringBuffer sb = new StringBuffer();

		if (apps != null) {
			for (int i = 0; i != hideChecked.length; i++) {
				if (hideChecked[i] == true) {
					String hideAppKey;

					if (i == 0) {
						hideAppKey = "android";
					} else if (i == 1) {
						hideAppKey = "com.android.phone";
					} else {
						ResolveInfo app = apps.get(i);
						String appPackageName = app.activityInfo.applicationInfo.packageName;
						hideAppKey = appPackageName;
					}

					sb.append(hideAppKey + ";");
				}
			}
		
			hideListText = sb.toString();
	
			prefs = PreferenceManager.getDefaultSharedPreferences(context);
	
			if (hideListText == null)
				hideListText = "";
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("hidelist", hideListText);
			
			// The in-memory list is updated before commit, so NLService sees the new value even if
			// the write fails.
			NLService.hideList = hideListText;
	
			editor.commit();
		}
	}

	/**
	 * getString throws ClassCastException when the key holds a non-String value. The fallback
	 * overwrites that value with the default and commits, so later reads succeed.
	 */
	private String readPref(String key, String defaultValue) {
		String value;
		try {
			value = prefs.getString(key, defaultValue);
		} catch (Exception e) {
			value = defaultValue;
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(key, value);
			editor.commit();
		}
		return value;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = SelectAppBL.this;

		setContentView(R.layout.activity_select_app_hide_list);

		Intent intent = getIntent();
		String source = intent.getStringExtra("source");
		if (source != null) {
			if (source.equals("drawer"))
				fromDrawer = true;
		}

		listView = (ListView) findViewById(R.id.listBL);
		applyButton = (Button) findViewById(R.id.buttonBLApply);
		cancelButton = (Button) findViewById(R.id.buttonBLCancel);

		applyButton.setOnClickListener(new ApplyClickListener(this));
		cancelButton.setOnClickListener(new CancelClickListener(this));

		// ----------- read config file------------
		prefs = PreferenceManager.getDefaultSharedPreferences(context);

		// These are loaded before the row loop, which matches rows against all three lists.
		NLService.hideList = readPref("hidelist", "");
		NLService.showList = readPref("showlist", "");
		NLService.ttsList = readPref("ttslist", ""); 

		// ------------reading complete------------
		packageManager = context.getPackageManager();

		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

		Intent launcherIntent = new Intent(Intent.ACTION_MAIN, null);
		launcherIntent.addCategory(Intent.CATEGORY_HOME);

		// Home activities are added first, so a package found by both queries keeps its home
		// ResolveInfo.
		ArrayList<ResolveInfo> homeLauncherApps = (ArrayList<ResolveInfo>) packageManager
				.queryIntentActivities(launcherIntent, 0);
		ArrayList<ResolveInfo> mainLauncherApps = (ArrayList<ResolveInfo>) packageManager
				.queryIntentActivities(mainIntent, 0);

		apps = new ArrayList<ResolveInfo>();

		Hashtable temp = new Hashtable();

		// ------------android system service---------------
		ResolveInfo appAndroid = new ResolveInfo();
		// Rows 0 and 1 are empty placeholders whose activityInfo is null, so each loop names them
		// by index instead of reading the ResolveInfo.
		apps.add(appAndroid);

		// ------------phone---------------
		ResolveInfo appPhone = new ResolveInfo();
		apps.add(appPhone);

		for (ResolveInfo app : homeLauncherApps) {
			String packageName = app.activityInfo.applicationInfo.packageName;
			// temp keeps one row per package, and any package whose name contains this app's
			// package name is left out.
			if (!temp.containsKey(packageName)
					&& !packageName.contains("info.selmevia.android.notificationCenter")) {
				apps.add(app);
				temp.put(packageName, true);
			}
		}

		for (ResolveInfo app : mainLauncherApps) {
			String packageName = app.activityInfo.applicationInfo.packageName;
			if (!temp.containsKey(packageName)
					&& !packageName.contains("info.selmevia.android.notificationCenter")
					&& !packageName.contains("info.selmevia.android.notificationCenterPro")) {
				apps.add(app);
				temp.put(packageName, true);
			}
		}

		if (NLService.hideList == null)
			NLService.hideList = "";

		loadRunningProcesses();
		loadServiceMap();

		hideChecked = new boolean[apps.size()];
		showChecked = new boolean[apps.size()];
		runningFlags = new boolean[apps.size()];
		serviceFlags = new boolean[apps.size()];
		int total = 0;
		for (int i = 0; i != hideChecked.length; i++) {
			// ============ for hide list ============
			String hideAppKey;
			String appPackageName = "";

			if (i == 0) {
				hideAppKey = "android" + ";";
				appPackageName = "android";
			} else if (i == 1) {
				hideAppKey = "com.android.phone" + ";";
				appPackageName = "com.android.phone";
			} else {
				ResolveInfo app = apps.get(i);
				appPackageName = app.activityInfo.applicationInfo.packageName;
				hideAppKey = appPackageName + ";";
			}

			// Keys end in ';' and the list gets a leading ';', so only whole entries match. In
			// ';android;com.foo;' the key ';com.foo;' is found, but an entry 'xcom.foo;' would not
			// match 'com.foo'. Row 0 uses startsWith, so 'android' counts only as the first entry.
			if (i == 0) {
				if (NLService.hideList.startsWith(hideAppKey)) {
					hideChecked[i] = true;
					total += 1;
				} else {
					hideChecked[i] = false;
				}
			} else {
				if ((";" + NLService.hideList).contains(";" + hideAppKey)) {
					hideChecked[i] = true;
					total += 1;
				} else {
					hideChecked[i] = false;
				}
			}

			// ============ for show list =============
			if (i == 0) {
				// A row is checked when its key is on either the show list or the TTS list, using
				// the same whole-entry matching.
				if (NLService.showList.startsWith(hideAppKey)
						|| NLService.ttsList.startsWith(hideAppKey)) {
					showChecked[i] = true;
				} else {
					showChecked[i] = false;
				}
			} else {
				if ((";" + NLService.showList).contains(";" + hideAppKey) || (";" + NLService.ttsList).contains(";" + hideAppKey)) {
					showChecked[i] = true;
				} else {
					showChecked[i] = false;
				}
			}

			// ============ for list filter ===========
			if (runningPackages.containsKey(appPackageName))
			{
				runningFlags[i] = true;
			} else {
				runningFlags[i] = false;
			}

			if (servicePackages.containsKey(appPackageName))
			{
				serviceFlags[i] = true;
			} else {
				serviceFlags[i] = false;
			}
		} // for

		getActionBar().setTitle(
				getString(R.string.config_hide_list)
						+ " - "
						+ getString(R.string.config_x_selected, total));

		adapter = new AppBLAdapter(this,
				context, R.layout.listrow_select_app,
				apps
		);
		listView.setAdapter(adapter);

		getActionBar().setBackgroundDrawable(MainFragment.actionBarDrawable);

	} // onCreate

	static boolean[] runningFlags;
	static boolean[] serviceFlags;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.auto_reject_add, menu);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.menu_sort:
			String title = context.getString(R.string.menu_sort);
			String body = context
					.getString(R.string.blacklist_sort_apps_body);
			String button = context.getString(R.string.button_cancel);

			BLSortClickListener sortListener = new BLSortClickListener(this);
			BLNoOpClickListener dummyListener = new BLNoOpClickListener(this);

			// runningCount counts process names rather than matching rows. With 40 rows and 120
			// processes, the first two labels end in ' (40)' and ' (120)', and the dialog opens on
			// the current filterMode.
			int runningCount = runningPackages.size();
			int serviceCount = servicePackages.size();

			String filters[] = getResources().getStringArray(R.array.filter);
			filters[0] += " (" + apps.size() + ")";
			filters[1] += " (" + runningCount + ")";
			filters[2] += " (" + serviceCount + ")";

			Rule.showSingleChoiceDialog(
					context,
					title, 
					body,
					button,
					sortListener, dummyListener, filters, filterMode);

			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
