/*
 * Lets the user choose which apps go on the TTS list. onCreate checks whether 'com.android.phone'
 * is installed and loads the hide, show and TTS lists from default preferences into NLService's
 * static fields. It builds the rows: fixed 'android' and 'com.android.phone' rows, then home and
 * launcher apps without duplicates. It fills static arrays parallel to apps with each row's TTS,
 * hide, running and service state. These arrays are separate from SelectAppBL's, and setItemAlpha,
 * updateTitle and refreshFilterFlags read them by row position once onCreate has sized them.
 * saveTtsList writes the checked rows back under 'ttslist'.
 */
package info.selmevia.android.notificationCenter;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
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
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class SelectAppTTS extends Activity {
	Context context;

	private ListView listView;
	private Button applyButton;
	private Button cancelButton;

	ArrayList<ResolveInfo> apps = null;
	ArrayAdapter adapter;

	/**
	 * onCreate sizes these to apps.size(), so index i describes apps.get(i). ttsChecked marks rows
	 * on the TTS list and hideChecked marks rows on the hide list, and each onCreate rebuilds
	 * both.
	 */
	static boolean[] ttsChecked;
	static boolean[] hideChecked;

	private SharedPreferences prefs;
	private String ttsListText = "";

	boolean dirty = false;
	boolean fromDrawer = false;

	ListView.LayoutParams HIDELABEL_LayoutParams = new AbsListView.LayoutParams(
			0, 1);

	ListView.LayoutParams ITEM_LayoutParams = new AbsListView.LayoutParams(
			AbsListView.LayoutParams.MATCH_PARENT,
			AbsListView.LayoutParams.WRAP_CONTENT);

	/**
	 * Maps each process name to true, and loadRunningProcesses clears and refills it.
	 */
	Hashtable runningPackages = new Hashtable();

	/**
	 * loadServiceMap replaces this only when NLService.context is set. Otherwise it stays empty,
	 * so every serviceFlags entry is false.
	 */
	Hashtable servicePackages = new Hashtable();

	/**
	 * Cached across instances and filled by loadRunningProcesses on first use. onCreate uses a
	 * local PackageManager instead.
	 */
	private static PackageManager packageManager;
	private static ActivityManager activityManager;

	int filterMode = 0;	// 0: all, 1: running, 2: service

	/**
	 * On any failure, including a null process list that makes the for-each throw, the catch logs
	 * it. runningPackages then keeps only what was added before the failure.
	 */
	final void loadRunningProcesses() {
		try {
			runningPackages.clear();

			if (packageManager == null)
				packageManager = context.getPackageManager();
			if (activityManager == null) activityManager = (ActivityManager) context
					.getSystemService(android.content.Context.ACTIVITY_SERVICE);

			// Running state is keyed by process name, so a row is marked running only when some
			// process is named exactly like its package.
			for (ActivityManager.RunningAppProcessInfo appProcess : activityManager
					.getRunningAppProcesses()) {
				runningPackages.put(appProcess.processName, true);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	final void loadServiceMap() {
		if (NLService.context != null) 
			servicePackages = NLService.getActivePackages();
	}

	// dims a row that does not match the current filter
	static void setItemAlpha(SelectAppTTS activity, int position, View view) {
		// Mode 0 keeps every row opaque. For modes 1 and 2, position indexes runningFlags or
		// serviceFlags and must be below their length. Other values leave alpha unchanged.
		if (activity.filterMode == 0) {
			view.setAlpha(1.0f);
		}
		else if (activity.filterMode == 1) {
			if (runningFlags[position]) {
				view.setAlpha(1.0f);
			}
			else {
				view.setAlpha(0.25f);
			}
		}
		else if (activity.filterMode == 2) {
			if (serviceFlags[position]) {
				view.setAlpha(1.0f);
			}
			else {
				view.setAlpha(0.25f);
			}
		}
	}

	/**
	 * Counts the ttsChecked entries. With two checked, the title is the TTS label, then ' - ',
	 * then config_x_selected formatted with 2.
	 */
	static void updateTitle(SelectAppTTS activity) {
		int total = 0;
		for (int i = 0; i != ttsChecked.length; i++) {
			if (ttsChecked[i]) {
				total += 1;
			}
		}
		activity.getActionBar().setTitle(
				activity.getString(R.string.tts_only_running_app)
						+ " - "
						+ activity.getString(R.string.config_x_selected, total));
	}

	/**
	 * A failed cast or a null main activity throws inside the try and is only logged.
	 */
	static void finishMainActivity(SelectAppTTS activity) {
		try {
			ApplicationEx application = (ApplicationEx) activity.getApplication();
			if (application != null) {
				application.getMainActivity().finish();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	// the first two entries (android, phone) always count as running
	static void refreshFilterFlags(SelectAppTTS activity) {
		// Rebuilds both flag arrays from the current tables. Placeholder rows 0 and 1 have no
		// activityInfo, so they are decided by index and, for the service flag, by their fixed
		// names.
		for (int i = 0; i != runningFlags.length; i++) {
			if (i == 0) {
				runningFlags[i] = true;
			}
			else if (i == 1) {
				runningFlags[i] = true;
			}
			else if (activity.runningPackages.containsKey(activity.apps.get(i).activityInfo.applicationInfo.packageName)) {
				runningFlags[i] = true;
			}
			else {
				runningFlags[i] = false;
			}

			if (i == 0) {
				if (activity.servicePackages.containsKey("android")) {
					serviceFlags[i] = true;
				}
				else {
					serviceFlags[i] = false;
				}
			}
			else if (i == 1) {
				if (activity.servicePackages.containsKey("com.android.phone")) {
					serviceFlags[i] = true;
				}
				else {
					serviceFlags[i] = false;
				}
			}
			else if (activity.servicePackages.containsKey(activity.apps.get(i).activityInfo.applicationInfo.packageName)) {
				serviceFlags[i] = true;
			}
			else {
				serviceFlags[i] = false;
			}
		}
	}

	/**
	 * Writes checked packages in row order, each followed by ';', under "ttslist". For example,
	 * rows 0 and 4 give "android;com.foo;", and nothing checked stores an empty string. Row 1 is
	 * always written by name, as "com.android.phone".
	 */
	protected final void saveTtsList() {
		StringBuffer sb = new StringBuffer();

		if (apps != null) {
			for (int i = 0; i != ttsChecked.length; i++) {
				if (ttsChecked[i] == true) {
					String hideAppKey;

					if (i == 0) {
						hideAppKey = "android";
					}
					else if (i == 1) {
						hideAppKey = "com.android.phone";
					}
					else {
						ResolveInfo app = apps.get(i);
						String appPackageName = app.activityInfo.applicationInfo.packageName;
						hideAppKey = appPackageName;
					}

					sb.append(hideAppKey + ";");
				}
			}
		
			ttsListText = sb.toString();
	
			prefs = PreferenceManager.getDefaultSharedPreferences(context);
	
			if (ttsListText == null) ttsListText = "";
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("ttslist", ttsListText);
	
			// The TTS list is updated in NLService before commit, so the in-memory value changes
			// even if the write fails.
			NLService.ttsList = ttsListText;
	
			editor.commit();
		}
	}

	/**
	 * A stored non-String value makes getString throw ClassCastException. The catch replaces it
	 * with the default and commits, so the next read of the key succeeds.
	 */
	private String readPref(String key, String defaultValue) {
		String value;
		try {
			value = prefs.getString(key, defaultValue);
		}
		catch (Exception e) {
			value = defaultValue;
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(key, value);
			editor.commit();
		}
		return value;
	}

	/**
	 * Set once in onCreate from the installed-application scan.
	 */
	private boolean phoneInstalled = false;	// whether com.android.phone is installed
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = SelectAppTTS.this;

		setContentView(R.layout.activity_select_app_hide_list);

		Intent intent = getIntent();
		String source = intent.getStringExtra("source");
		if (source != null) {
			if (source.equals("drawer")) fromDrawer = true;
		}

		// check com.android.phone
		boolean hasPhone = false;
		// Scans the installed applications and stops at the first one named 'com.android.phone'.
		// If none matches, phoneInstalled stays false.
		PackageManager pm = context.getPackageManager();
		List<ApplicationInfo> packs = pm.getInstalledApplications(0);
		for (Iterator<ApplicationInfo> iterator = packs.iterator(); iterator.hasNext();) {
			ApplicationInfo app = iterator.next();
			if (app.packageName.equals("com.android.phone")) {
				hasPhone = true;
				break;
			}
		}
		phoneInstalled = hasPhone;		

		listView = (ListView) findViewById(R.id.listBL);
		applyButton = (Button) findViewById(R.id.buttonBLApply);
		cancelButton = (Button) findViewById(R.id.buttonBLCancel);
		// The layout is shared with the hide-list screen, so the status line is set to the TTS
		// hint here.
		statusText = (TextView) findViewById(R.id.statusText);

		statusText.setText(getString(R.string.tts_list_hint));

		applyButton.setOnClickListener(new TTSSaveClickListener(this));
		cancelButton.setOnClickListener(new TTSCancelClickListener(this));

		// ----------- read config file------------
		prefs = PreferenceManager.getDefaultSharedPreferences(context);

		// The loop below matches rows against the TTS and hide lists, and showList is loaded into
		// NLService as well.
		NLService.hideList = readPref("hidelist", "");
		NLService.showList = readPref("showlist", "");
		NLService.ttsList  = readPref("ttslist", ""); 

		// ------------reading complete------------
		PackageManager packageManager = context.getPackageManager();

		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

		Intent launcherIntent = new Intent(Intent.ACTION_MAIN, null);
		launcherIntent.addCategory(Intent.CATEGORY_HOME);

		// Home activities come first, so a package found by both queries keeps its home
		// ResolveInfo. temp drops later duplicates, and names containing this app's package are
		// skipped.
		ArrayList<ResolveInfo> homeLauncherApps = (ArrayList<ResolveInfo>) packageManager
				.queryIntentActivities(launcherIntent, 0); 
		ArrayList<ResolveInfo> mainLauncherApps = (ArrayList<ResolveInfo>) packageManager
				.queryIntentActivities(mainIntent, 0);

		apps = new ArrayList<ResolveInfo>();
		
		Hashtable temp = new Hashtable();

		// ------------android system service---------------
		ResolveInfo appAndroid = new ResolveInfo();
		// Placeholders for rows 0 and 1. Their activityInfo is null, which is why every pass over
		// apps names them by index.
		apps.add(appAndroid);

		// ------------phone---------------
		ResolveInfo appPhone = new ResolveInfo();
		apps.add(appPhone);
		
		for (ResolveInfo app : homeLauncherApps)
		{
			String packageName = app.activityInfo.applicationInfo.packageName;
			if (!temp.containsKey(packageName) && !packageName.contains("info.selmevia.android.notificationCenter"))
			{
				apps.add(app);
				temp.put(packageName, true);
			}
		}
		
		for (ResolveInfo app : mainLauncherApps)
		{
			String packageName = app.activityInfo.applicationInfo.packageName;
			if (!temp.containsKey(packageName) && !packageName.contains("info.selmevia.android.notificationCenter") && !packageName.contains("info.selmevia.android.notificationCenterPro"))
			{
				apps.add(app);
				temp.put(packageName, true);
			}
		}

		if (NLService.ttsList == null)
			NLService.ttsList = "";

		loadRunningProcesses();
		loadServiceMap();

		ttsChecked = new boolean[apps.size()];
		hideChecked = new boolean[apps.size()];
		runningFlags = new boolean[apps.size()];
		serviceFlags = new boolean[apps.size()];
		int total = 0;
		for (int i=0; i != ttsChecked.length; i++)
		{
			//============ for tts list ============
			String appPackageName = "";
			String ttsAppKey;

			if (i == 0)
			{
				ttsAppKey = "android" + ";";
				appPackageName = "android";
			}
			else if (i == 1)
			{
				ttsAppKey = "com.android.phone" + ";";
				appPackageName = "com.android.phone";
			}
			else
			{
				// If a row's package name cannot be read, the error is logged and the row is
				// skipped. All four of its flags stay false and it is left out of total.
				try {
					ResolveInfo app = apps.get(i);
					appPackageName = app.activityInfo.applicationInfo.packageName;
					ttsAppKey = appPackageName + ";";
				}
				catch (Exception e) {
					e.printStackTrace();
					continue;
				}
			}

			// Keys end in ';' and the list is prefixed with ';', so only whole entries match:
			// ';android;com.foo;' contains ';com.foo;' but not ';foo;'. Row 0 uses startsWith, so
			// 'android' is found only as the first entry, where saveTtsList puts it.
			if (i == 0)
			{
				if (NLService.ttsList.startsWith(ttsAppKey))
				{
					ttsChecked[i] = true;
					total += 1;
				}
				else
				{
					ttsChecked[i] = false;
				}
			}
			else
			{
				if ((";" + NLService.ttsList).contains(";" + ttsAppKey))
				{
					ttsChecked[i] = true;
					total += 1;
				}
				else
				{
					ttsChecked[i] = false;
				}
			}

			//============ for hide list =============
			if (i == 0)
			{
				// Uses the same whole-entry matching against the hide list, and hideChecked
				// entries do not add to total.
				if (NLService.hideList.startsWith(ttsAppKey))
				{
					hideChecked[i] = true;
				} else
				{
					hideChecked[i] = false;
				}
			}
			else
			{
				if ((";" + NLService.hideList).contains(";" + ttsAppKey))
				{
					hideChecked[i] = true;
				} else
				{
					hideChecked[i] = false;
				}
			}

			// ============ for list filter ===========
			if (runningPackages.containsKey(appPackageName))
			{
				runningFlags[i] = true;
			}
			else
			{
				runningFlags[i] = false;
			}

			if (servicePackages.containsKey(appPackageName))
			{
				serviceFlags[i] = true;
			}
			else
			{
				serviceFlags[i] = false;
			}
		} // for

		getActionBar().setTitle(
				getString(R.string.tts_only_running_app)
						+ " - "
						+ getString(R.string.config_x_selected, total));

		// The adapter gets this activity, apps and the local PackageManager created earlier in
		// onCreate.
		adapter = new TTSAppListAdapter(
				this,
				context, 
				R.layout.listrow_select_app,
				apps
				, packageManager);
		listView.setAdapter(adapter);

		getActionBar().setBackgroundDrawable(
				MainFragment.actionBarDrawable);

	} // onCreate

	static boolean[] runningFlags;
	static boolean[] serviceFlags;
	private TextView statusText;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is
		// present.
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

			TTSSortDialogListener listener = new TTSSortDialogListener(this);
			TTSNoOpClickListener dummyListener = new TTSNoOpClickListener(this);

			// These counts are table sizes, not matching rows. With 30 rows and 95 processes, the
			// first two labels end in ' (30)' and ' (95)', and the dialog opens on the current
			// filterMode.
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
					listener, dummyListener, filters, filterMode);

			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

} // SelectAppTTS
