/*
 * Main settings screen of the app. onCreateView inflates the layout, loads saved preferences into
 * the static fields of NLService, mirrors them onto toggles and spinners, and attaches listener
 * objects that call back into this fragment (saveSettings, updateControls, showEditConfigDialog,
 * noOtherToggleChecked). The static appContext and the view fields are set only in onCreateView,
 * so every other method depends on it having run first. onResume either shows the first-access
 * dialog or starts a FetchStatusTask, and shows the progress spinner that refreshStatus,
 * updateListenerStatus and disableControls hide again. onPause dismisses open dialogs and resets
 * the static dialogShown flag, so the listener-access dialog can appear at most once per resumed
 * session.
 */
package info.selmevia.android.notificationCenter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.evvario.access.RootUtils;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public final class MainFragment extends android.support.v4.app.Fragment {
    View rootView;
    /**
     * Holds the hosting activity, assigned in onCreateView; the listener classes and every dialog
     * builder here read it, so it is null until the first view creation.
     */
    public static Context appContext;
    public static Boolean adsEnabled = true;  // show ads in this app?
    /**
     * Static and shared by all instances: set by refreshStatus or updateListenerStatus on first
     * use, and cleared in onPause and by resetDialogShown.
     */
    static boolean dialogShown = false;
    SharedPreferences prefs;
    private AdView adView;
    TextView statusMessageText;
    /**
     * Written through setListenerConnected and read only by updateListenerStatus to choose which
     * status text to show.
     */
    boolean listenerConnected = false;
    // indicate onCreateView is executing
    boolean inCreateView = false;

    // for BL & WL count
    private TextView blacklistCountText;
    private TextView whitelistCountText;

    /**
     * A single static drawable, applied to the action bar background in onCreateView.
     */
    public static final Drawable actionBarDrawable = new ColorDrawable(0xFF0040C9);

    // for listener access dialog
    Dialog accessDialog;
    // for edit config dialog
    AlertDialog editDialog;
    // for first access handle
    private Dialog firstAccessDialog;
    // for check-pro dialog
    private AlertDialog proDialog;

    Button helpButton;
    ToggleButton runToggle;
    private TextView clearHintView;
    private TextView listHintView;
    private TextView configHintView;
    ToggleButton undoToggle;
    ToggleButton clearToggle;
    ToggleButton blacklistToggle;
    ToggleButton whitelistToggle;
    ToggleButton configToggle;
    TextView serviceStatusText;
    TextView listenerStatusText;
    Button blacklistButton;
    private TextView iconHintView;
    Button whitelistButton;
    private Button editConfigButton;
    private Button sendTestButton;
    private Button configButton;
    ToggleButton showIconToggle;
    Spinner iconStyleSpinner;
    Spinner iconTypeSpinner;
    private Spinner prioritySpinner;
    private TextView undoHintView;

    // update the blacklist and whitelist counts
    private void updateCounts() {
        // The count views are looked up again on each call, so they always come from the current
        // rootView.
        blacklistCountText = (TextView) rootView.findViewById(R.id.blacklistCountText);
        whitelistCountText = (TextView) rootView.findViewById(R.id.whitelistCountText);
        // If a list table is null or its size lookup throws, the catch shows the plain labels
        // without counts; for example, three blacklist entries show as the label followed by "
        // (3)".
        try {
            blacklistCountText.setText(getString(R.string.blacklist_label) + " (" + NLService.blacklistTable.size() + ")");
            whitelistCountText.setText(getString(R.string.whitelist_label) + " (" + NLService.whitelistTable.size() + ")" + " [PRO]");
        }
        catch (final Exception e) {
            blacklistCountText.setText(getString(R.string.blacklist_label));
            whitelistCountText.setText(getString(R.string.whitelist_label) + " [PRO]");
        }
    }

    // show a confirmation dialog
    final void showConfirmDialog() {
        // An AlertDialog needs an activity context, which appContext holds once onCreateView has
        // run.
        final AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
        final String title = getString(R.string.warning);
        final String msg = getString(R.string.web_access_caution);
        builder.setTitle(title)
                .setMessage(msg)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.ok), new ConfirmYesListener(this))
                .setNegativeButton(getString(R.string.cancel), new ConfirmNoListener(this));
        // The dialog cannot be cancelled, so it closes only through ConfirmYesListener or
        // ConfirmNoListener.
        final AlertDialog dialog = builder.create();

        dialog.show();
    }

    // show whether the listener service is alive
    final void updateServiceStatus() {
        // The service counts as alive only while NLService.context is non-null.
        boolean on = NLService.context != null;
        if (!on) {
            // status = OFF
            serviceStatusText.setText(getString(R.string.listener_dead));
            serviceStatusText.setTextColor(Color.RED);
        } else {
            serviceStatusText.setText(getString(R.string.listener_alive));
            serviceStatusText.setTextColor(Color.parseColor("#179C00"));
        }
    }

    // dismiss any shown dialog
    final void dismissDialogs() {
        // Called before a new dialog is built and from onPause, so no dialog stays open over a
        // paused screen.
        if (accessDialog != null
            && accessDialog.isShowing()) {
            accessDialog.dismiss();
        }
        if (firstAccessDialog != null
            && firstAccessDialog.isShowing()) {
            firstAccessDialog.dismiss();
        }
        if (editDialog != null) {
            editDialog.isShowing();
            editDialog.dismiss();
        }
        if (proDialog != null) {
            proDialog.isShowing();
            proDialog.dismiss();
        }
    }

    // get saved integer preference
    private int getIntPref(final String key, final int defaultValue) {
        // getInt throws if the key holds a value of another type; the catch overwrites that key
        // with the default and commits it, so the next read succeeds and returns the default.
        try {
            return prefs.getInt(key, defaultValue);
        }
        catch (final Exception e) {
            final SharedPreferences.Editor editor = prefs.edit();
            editor.putInt(key, defaultValue);
            editor.commit();
            return defaultValue;
        }
    }

    // get saved string preference
    private String getStringPref(final String key, final String defaultValue) {
        try {
            return prefs.getString(key, defaultValue);
        }
        catch (final Exception e) {
            // Same recovery as getIntPref: a stored value of the wrong type is replaced by the
            // default and committed.
            final SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key, defaultValue);
            editor.commit();
            return defaultValue;
        }
    }

    // config dialog's text watcher
    private void addTextWatcher(final AlertDialog dialog, final EditText undoText) {
        // Every edit field gets its own ConfigTextWatcher, each bound to the same dialog.
        undoText.addTextChangedListener(new ConfigTextWatcher(this, undoText, dialog));
    }

    void setListenerConnected(final boolean connected) {
        listenerConnected = connected;
    }

    // true if no other drawer toggle than the given one is checked
    boolean noOtherToggleChecked(final ToggleButton button) {
        // Returns false throughout onCreateView, so checks made while saved state is being
        // restored never pass; otherwise true only if every drawer toggle apart from the given one
        // is unchecked. For example, with button = clearToggle and undoToggle checked, the result
        // is false.
        return !inCreateView
                && (button == undoToggle || !undoToggle.isChecked())
                && (button == clearToggle || !clearToggle.isChecked())
                && (button == blacklistToggle || !blacklistToggle.isChecked())
                && (button == whitelistToggle || !whitelistToggle.isChecked())
                && (button == configToggle || !configToggle.isChecked());
    }

    // save current settings
    void saveSettings() {
        // Writes 15 NLService values under the same keys onCreateView reads back; commit writes
        // synchronously, so the values are stored once this returns. The first-access flag is
        // saved separately in clearFirstAccess.
        prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("bindicator", NLService.iconIndicatorOn);
        editor.putBoolean("bdrawer", NLService.drawerEnabled);
        editor.putBoolean("bdrawerundo", NLService.drawerUndoEnabled);
        editor.putBoolean("bdrawerforceclear", NLService.drawerForceClear);
        editor.putBoolean("bdrawerbl", NLService.drawerBlacklistEnabled);
        editor.putBoolean("bdrawerwl", NLService.drawerWhitelistEnabled);
        editor.putBoolean("bdrawerconfig", NLService.drawerConfigEnabled);
        editor.putString("undotext", NLService.undoText);
        editor.putString("cleartext", NLService.clearText);
        editor.putString("wltext", NLService.whitelistText);
        editor.putString("bltext", NLService.blacklistText);
        editor.putString("configtext", NLService.configText);
        editor.putInt("iconstyleindex", NLService.iconStyleIndex);
        editor.putInt("icontypeindex", NLService.iconType);
        editor.putInt("priorityindex", NLService.priorityIndex);
        editor.commit();
    }

    /**
     * The first call after dialogShown is cleared marks it as set; on a rooted device it then
     * rewrites the service status with the same rule that updateServiceStatus uses. The progress
     * spinner that onResume started is hidden on every call.
     */
    void refreshStatus() {
        updateServiceStatus();
        if (!dialogShown) {
            dialogShown = true;
            if (RootUtils.isRooted()) {
                if (NLService.context == null) {
                    serviceStatusText.setText(getString(R.string.listener_dead));
                    serviceStatusText.setTextColor(Color.RED);
                } else {
                    serviceStatusText.setText(getString(R.string.listener_alive));
                    serviceStatusText.setTextColor(Color.parseColor("#179C00"));
                }
            }
        }
        hideProgress();
    }

    /**
     * Static, so it can be called without a fragment instance; clearing the flag lets the next
     * status update show the access dialog again.
     */
    static void resetDialogShown(final boolean shown) {
        dialogShown = false;
    }

    // show the dialog for editing the drawer button texts
    void showEditConfigDialog() {
        final LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        final AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
        builder.setTitle(R.string.edit_config_title);
        final View view = layoutInflater.inflate(R.layout.edit_config, null);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        // Kept in a field so that dismissDialogs can close it.
        editDialog = dialog;
        final EditText undoEdit = (EditText) view.findViewById(R.id.undoEditText);
        final EditText clearEdit = (EditText) view.findViewById(R.id.clearEditText);
        final EditText whitelistEdit = (EditText) view.findViewById(R.id.whitelistEditText);
        final EditText blacklistEdit = (EditText) view.findViewById(R.id.blacklistEditText);
        final EditText configEdit = (EditText) view.findViewById(R.id.configEditText);
        undoEdit.setText(NLService.undoText);
        clearEdit.setText(NLService.clearText);
        whitelistEdit.setText(NLService.whitelistText);
        blacklistEdit.setText(NLService.blacklistText);
        configEdit.setText(NLService.configText);
        addTextWatcher(dialog, undoEdit);
        addTextWatcher(dialog, clearEdit);
        addTextWatcher(dialog, whitelistEdit);
        addTextWatcher(dialog, blacklistEdit);
        addTextWatcher(dialog, configEdit);
        // ConfigSaveListener receives all five fields, so it can read their text when Done is
        // pressed.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, appContext.getString(R.string.done),
                new ConfigSaveListener(this, undoEdit, clearEdit, whitelistEdit, blacklistEdit, configEdit));
        dialog.setCancelable(true);
        // getButton returns the Done button only after the dialog has been shown, which is why the
        // enable check below comes after show().
        dialog.show();
        NLService.clearText = clearEdit.getText().toString();
        NLService.whitelistText = whitelistEdit.getText().toString();
        NLService.blacklistText = blacklistEdit.getText().toString();
        NLService.configText = configEdit.getText().toString();
        // saving is only allowed when no text is empty
        if (!NLService.undoText.equals("") && !NLService.clearText.equals("") && !NLService.whitelistText.equals("")
                && !NLService.blacklistText.equals("") && !NLService.configText.equals("")) {
            // For example, if a stored text was loaded as "", Done starts out disabled.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
        } else {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
        }
    }

    // icon style is not selectable for the first two icon types
    void updateIconStyleSpinner() {
        // Spinner positions 0 and 1 disable the style spinner; position 2 or higher enables it.
        final int selectedIndex = iconTypeSpinner.getSelectedItemPosition();
        if (selectedIndex == 0 || selectedIndex == 1)
            iconStyleSpinner.setEnabled(false);
        else
            iconStyleSpinner.setEnabled(true);
    }

    /**
     * Persists firstAccess = false under "bfirstaccess", which onCreateView reads back, so
     * onResume stops showing the first-access dialog.
     */
    void clearFirstAccess() {
        prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
        NLService.firstAccess = false;
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("bfirstaccess", NLService.firstAccess);
        editor.commit();
    }

    /**
     * Re-enables the run toggle and status message, then updateControls applies the remaining
     * enabled states from the current NLService flags.
     */
    void enableControls() {
        runToggle.setEnabled(true);
        statusMessageText = (TextView) rootView.findViewById(R.id.statusMessageText);
        statusMessageText.setText(appContext.getString(R.string.status_message_enabled));
        updateControls(NLService.iconIndicatorOn, NLService.drawerEnabled);
    }

    /**
     * Turns off only the master controls; the drawer toggles and spinners keep whatever state
     * updateControls last gave them.
     */
    void disableControls() {
        listenerStatusText.setText(getString(R.string.listener_dead));
        listenerStatusText.setTextColor(Color.RED);
        hideProgress();
        runToggle.setEnabled(false);
        showIconToggle.setEnabled(false);
        blacklistButton.setEnabled(false);
        whitelistButton.setEnabled(false);
        helpButton.setEnabled(false);
        statusMessageText = (TextView) rootView.findViewById(R.id.statusMessageText);
        statusMessageText.setText(appContext.getString(R.string.status_message_disabled));
    }

    /**
     * Updates two separate lines: the listener line follows listenerConnected and the service line
     * follows NLService.context. The access dialog is built only when the listener is connected,
     * the service context is null, and no dialog has been shown yet in this session.
     */
    void updateListenerStatus() {
        if (listenerConnected) {
            listenerStatusText.setText(getString(R.string.listener_alive));
            listenerStatusText.setTextColor(Color.parseColor("#179C00"));
            if (NLService.context == null) {
                serviceStatusText.setText(getString(R.string.listener_dead));
                serviceStatusText.setTextColor(Color.RED);
                if (!dialogShown) {
                    dialogShown = true;
                    final String title = appContext.getString(R.string.listener_dialog_title);
                    final String msg = appContext.getString(R.string.listener_dialog_message);
                    final String positive = appContext.getString(R.string.done);
                    final AccessDialogListener listener = new AccessDialogListener(this);
                    // Any earlier dialog is closed before accessDialog is replaced, so the old
                    // reference is not lost while it is still showing.
                    dismissDialogs();
                    final Context context = appContext;
                    final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(title);
                    builder.setMessage(msg);
                    builder.setPositiveButton(positive, listener);
                    // It cannot be cancelled, so only the Done button with AccessDialogListener
                    // closes it.
                    builder.setCancelable(false);
                    accessDialog = builder.create();
                    accessDialog.show();
                }
            } else {
                serviceStatusText.setText(getString(R.string.listener_alive));
                serviceStatusText.setTextColor(Color.parseColor("#179C00"));
            }
        } else {
            listenerStatusText.setText(getString(R.string.listener_dead));
            listenerStatusText.setTextColor(Color.RED);
        }
        hideProgress();
    }

    //// show or hide progress bar
    final void showProgress() {
        // Needs the fragment to be attached, because getActivity() returns null once it is
        // detached.
        getActivity().setProgressBarIndeterminateVisibility(Boolean.TRUE);
    }

    final void hideProgress() {
        getActivity().setProgressBarIndeterminateVisibility(Boolean.FALSE);
    }

    /**
     * Returns without loading anything when ads are turned off.
     */
    private void loadBannerAd() {
        if (!adsEnabled || "YOUR_AD_UNIT_ID".equals("")) return;
        // A device whose ANDROID_ID matches the listed one gets no ad; if the lookup throws, the
        // error is ignored and ad loading goes on.
        try {
            final String androidId = Settings.System.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (androidId != null) {
                if (androidId.equals("YOUR_TEST_DEVICE_ID")) return;
            }
        }
        catch (final Exception e) {
        }
        try {
            // create the ad view
            adView = new AdView(getActivity(), AdSize.BANNER, "YOUR_AD_UNIT_ID");

            // The ad view is added at index 0 of adLayout with wrap-content size, and the layout
            // is made visible; any exception is swallowed, leaving the screen without an ad.
            final RelativeLayout layout = (RelativeLayout) rootView.findViewById(R.id.adLayout);
            final RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layout.setVisibility(View.VISIBLE);
            layout.addView(adView, 0, param);
            adView.loadAd(new AdRequest());
        }
        catch (final Exception e) {
        }
    }

    // create the fragment's view
    @Override public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Set first, because the setChecked calls further down fire the toggle listeners whenever
        // a restored value differs from the current state; noOtherToggleChecked uses this flag to
        // tell those calls apart from real clicks.
        inCreateView = true;
        // Must be assigned before any listener, dialog or adapter below uses appContext.
        appContext = getActivity();

        rootView = inflater.inflate(R.layout.main, container, false);
        setHasOptionsMenu(true);

        // init text strings
        NLService.undoText = appContext.getString(R.string.yes_undo);
        // Together with undoText above, these resource strings become the defaults passed to
        // getStringPref below, so a key that was never saved yields the resource text.
        NLService.clearText = appContext.getString(R.string.yes_clear_notifications);
        NLService.whitelistText = appContext.getString(R.string.yes_whitelist);
        NLService.blacklistText = appContext.getString(R.string.yes_blacklist);
        NLService.configText = appContext.getString(R.string.yes_config);

        // Cleared again in onPause and set again in onResume.
        NLService.mainScreenActive = true;

        // get views
        runToggle = (ToggleButton) rootView.findViewById(R.id.runToggle);
        helpButton = (Button) rootView.findViewById(R.id.helpButton);
        undoHintView = (TextView) rootView.findViewById(R.id.undoTextView);
        clearHintView = (TextView) rootView.findViewById(R.id.clearTextView);
        configHintView = (TextView) rootView.findViewById(R.id.configTextView);
        iconHintView = (TextView) rootView.findViewById(R.id.iconTextView);

        listHintView = (TextView) rootView.findViewById(R.id.drawerTextView);
        undoToggle = (ToggleButton) rootView.findViewById(R.id.undoToggle);
        clearToggle = (ToggleButton) rootView.findViewById(R.id.clearToggle);
        blacklistToggle = (ToggleButton) rootView.findViewById(R.id.blacklistToggle);
        whitelistToggle = (ToggleButton) rootView.findViewById(R.id.whitelistToggle);
        configToggle = (ToggleButton) rootView.findViewById(R.id.configToggle);
        serviceStatusText = (TextView) rootView.findViewById(R.id.statusText);
        listenerStatusText = (TextView) rootView.findViewById(R.id.listenerText);
        helpButton = (Button) rootView.findViewById(R.id.helpButton);
        // The help button opens the same confirmation dialog as the Exit menu item.
        helpButton.setOnClickListener(new ShowInfoListener(this));

        // make underlined link
        Rule.setUnderlineLink(undoHintView, getString(R.string.undo_btn_string), getString(R.string.undo_btn_message), appContext);
        Rule.setUnderlineLink(clearHintView, getString(R.string.clear_btn_string), getString(R.string.clear_btn_message), appContext);
        Rule.setUnderlineLink(configHintView, getString(R.string.config_btn_string), getString(R.string.config_btn_message), appContext);
        Rule.setUnderlineLink(iconHintView, getString(R.string.show_icon_string), getString(R.string.show_icon_message), appContext);
        Rule.setUnderlineLink(listHintView, getString(R.string.show_drawer_string), getString(R.string.show_drawer_message), appContext);

        showIconToggle = (ToggleButton) rootView.findViewById(R.id.showIconToggle);

        // make drawer button list
        showIconToggle.setOnCheckedChangeListener(new DrawerToggleListener(this));

        // Every listener is attached before the saved state is restored, so restoring can trigger
        // them.
        runToggle.setOnCheckedChangeListener(new ServiceToggleListener(this));

        undoToggle.setOnCheckedChangeListener(new UndoToggleListener(this));
        clearToggle.setOnCheckedChangeListener(new ClearToggleListener(this));
        blacklistToggle.setOnCheckedChangeListener(new BlacklistToggleListener(this));
        whitelistToggle.setOnCheckedChangeListener(new WhitelistToggleListener(this));
        configToggle.setOnCheckedChangeListener(new ConfigToggleListener(this));

        editConfigButton = (Button) rootView.findViewById(R.id.editConfigButton);
        editConfigButton.setOnClickListener(new StatusBarExpandListener(this));
        sendTestButton = (Button) rootView.findViewById(R.id.sendTestButton);
        sendTestButton.setOnClickListener(new PostTestNotificationListener(this));

        blacklistButton = (Button) rootView.findViewById(R.id.blacklistButton);
        blacklistButton.setOnClickListener(new OpenBlacklistListener(this));

        whitelistButton = (Button) rootView.findViewById(R.id.whitelistButton);
        whitelistButton.setOnClickListener(new OpenWhitelistListener(this));

        configButton = (Button) rootView.findViewById(R.id.configButton);
        configButton.setOnClickListener(new OpenConfigListener(this));

        // Spinner OnCreate
        iconTypeSpinner = (Spinner) rootView.findViewById(R.id.icon_type_spinner);
        // The saved icon type, icon style and priority indices are positions in these resource
        // arrays.
        final String[] iconType_value_array = getResources().getStringArray(R.array.icon_type_values);
        final ArrayAdapter<String> iconType_aa = new ArrayAdapter<String>(appContext, android.R.layout.simple_spinner_item, iconType_value_array);
        iconType_aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        iconTypeSpinner.setAdapter(iconType_aa);
        iconTypeSpinner.setOnItemSelectedListener(new IconTypeSelectListener(this));

        iconStyleSpinner = (Spinner) rootView.findViewById(R.id.icon_style_spinner);
        final String[] iconStyle_value_array = getResources().getStringArray(R.array.icon_style_values);
        final ArrayAdapter<String> iconStyle_aa = new ArrayAdapter<String>(appContext, android.R.layout.simple_spinner_item, iconStyle_value_array);
        iconStyle_aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        iconStyleSpinner.setAdapter(iconStyle_aa);
        iconStyleSpinner.setOnItemSelectedListener(new IconStyleSelectListener(this));

        // Priority Spinner
        prioritySpinner = (Spinner) rootView.findViewById(R.id.priority_spinner);
        final String[] priority_value_array = getResources().getStringArray(R.array.priority_values);
        final ArrayAdapter<String> priority_aa = new ArrayAdapter<String>(appContext, android.R.layout.simple_spinner_item, priority_value_array);
        priority_aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        prioritySpinner.setAdapter(priority_aa);
        prioritySpinner.setOnItemSelectedListener(new PrioritySelectListener(this));

        // Needs rootView to be inflated already, because the ad view goes into its adLayout.
        loadBannerAd();

        // init saved settings
        prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
        // Each key is read with the current NLService value as its default, so a key that was
        // never saved leaves that value unchanged.
        NLService.iconIndicatorOn = getBooleanPref("bindicator", NLService.iconIndicatorOn);
        NLService.drawerEnabled = getBooleanPref("bdrawer", NLService.drawerEnabled);
        NLService.drawerUndoEnabled = getBooleanPref("bdrawerundo", NLService.drawerUndoEnabled);
        NLService.drawerForceClear = getBooleanPref("bdrawerforceclear", NLService.drawerForceClear);
        NLService.drawerBlacklistEnabled = getBooleanPref("bdrawerbl", NLService.drawerBlacklistEnabled);
        NLService.drawerWhitelistEnabled = getBooleanPref("bdrawerwl", NLService.drawerWhitelistEnabled);
        NLService.drawerConfigEnabled = getBooleanPref("bdrawerconfig", NLService.drawerConfigEnabled);

        NLService.iconStyleIndex = getIntPref("iconstyleindex", NLService.iconStyleIndex);
        NLService.iconType = getIntPref("icontypeindex", NLService.iconType);
        NLService.priorityIndex = getIntPref("priorityindex", NLService.priorityIndex);

        NLService.undoText = getStringPref("undotext", NLService.undoText);
        NLService.clearText = getStringPref("cleartext", NLService.clearText);
        NLService.whitelistText = getStringPref("wltext", NLService.whitelistText);
        NLService.blacklistText = getStringPref("bltext", NLService.blacklistText);
        NLService.configText = getStringPref("configtext", NLService.configText);
        // Decides in onResume whether the first-access dialog is shown.
        NLService.firstAccess = getBooleanPref("bfirstaccess", NLService.firstAccess);

        // set initial values
        showIconToggle.setChecked(NLService.drawerEnabled);
        undoToggle.setChecked(NLService.drawerUndoEnabled);
        clearToggle.setChecked(NLService.drawerForceClear);
        blacklistToggle.setChecked(NLService.drawerBlacklistEnabled);
        whitelistToggle.setChecked(NLService.drawerWhitelistEnabled);
        configToggle.setChecked(NLService.drawerConfigEnabled);
        runToggle.setChecked(NLService.iconIndicatorOn);

        // The restored spinner positions come from the int preferences read above.
        iconStyleSpinner.setSelection(NLService.iconStyleIndex);
        iconTypeSpinner.setSelection(NLService.iconType);
        prioritySpinner.setSelection(NLService.priorityIndex);

        // status icon toggle off? stop service
        if (!NLService.iconIndicatorOn)
            NLService.sendCommand("stop");

        // disable config and WL settings
        configToggle.setEnabled(false);
        // These widgets are switched off after the state is restored; updateControls, called next,
        // also ends by disabling the whitelist toggle and button.
        whitelistToggle.setEnabled(false);
        whitelistButton.setEnabled(false);

        // enable or disable controls
        updateControls(NLService.iconIndicatorOn, NLService.drawerEnabled);

        // make action bar color
        getActivity().getActionBar().setBackgroundDrawable(actionBarDrawable);

        //// setting background of toggle buttons
        //// for Android 4.4.x and up
        try {
            // The custom button background is applied only on API level 19 and above; older
            // versions keep the default toggle look, and a failure while setting it is only
            // logged.
            if (Build.VERSION.SDK_INT >= 19) {
                runToggle.setBackgroundResource(R.drawable.custom_stateful_button);
                undoToggle.setBackgroundResource(R.drawable.custom_stateful_button);

                clearToggle.setBackgroundResource(R.drawable.custom_stateful_button);
                blacklistToggle.setBackgroundResource(R.drawable.custom_stateful_button);
                whitelistToggle.setBackgroundResource(R.drawable.custom_stateful_button);

                configToggle.setBackgroundResource(R.drawable.custom_stateful_button);
                showIconToggle.setBackgroundResource(R.drawable.custom_stateful_button);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // Cleared before returning, so later user clicks pass through noOtherToggleChecked as
        // usual.
        inCreateView = false;
        return rootView;
    }

    // enable or disable controls
    void updateControls(final boolean isIndicatorEnabled, final boolean isDrawerEnabled) {
        // With both flags false, every widget in the main section is disabled. With the indicator
        // on and the drawer off, flag is false: the drawer widgets turn off, while showIconToggle
        // and the list buttons stay enabled.
        if (!isIndicatorEnabled && !isDrawerEnabled) {
            // disable all UI widgets (main part)
            iconStyleSpinner.setEnabled(false);
            iconTypeSpinner.setEnabled(false);
            undoToggle.setEnabled(false);
            clearToggle.setEnabled(false);
            blacklistToggle.setEnabled(false);
            whitelistToggle.setEnabled(false);
            configToggle.setEnabled(false);
            sendTestButton.setEnabled(false);
            editConfigButton.setEnabled(false);
            iconStyleSpinner.setEnabled(false);
            prioritySpinner.setEnabled(false);
        }
        else {
            // icon style spinner
            final int selectedIndex = iconTypeSpinner.getSelectedItemPosition();
            // This setting is replaced below, where the style spinner also requires flag.
            if (selectedIndex == 0 || selectedIndex == 1)
                iconStyleSpinner.setEnabled(false);
            else
                iconStyleSpinner.setEnabled(true);

            // when icon indicator is disabled, drawer UI widgets are also not available!
            final boolean flag = isDrawerEnabled && isIndicatorEnabled;
            undoToggle.setEnabled(flag);
            clearToggle.setEnabled(flag);
            blacklistToggle.setEnabled(flag);
            whitelistToggle.setEnabled(flag);
            configToggle.setEnabled(flag);
            sendTestButton.setEnabled(flag);
            editConfigButton.setEnabled(flag);
            iconTypeSpinner.setEnabled(flag);
            // For example, flag true at position 2 enables the spinner, while position 1 or flag
            // false disables it.
            iconStyleSpinner.setEnabled(flag && selectedIndex != 0 && selectedIndex != 1);
            prioritySpinner.setEnabled(flag);
        }

        // icon indicator
        showIconToggle.setEnabled(isIndicatorEnabled);
        // The list buttons follow only the indicator flag, not the drawer flag.
        blacklistButton.setEnabled(isIndicatorEnabled);
        whitelistButton.setEnabled(isIndicatorEnabled);
        configButton.setEnabled(isIndicatorEnabled);

        // Runs last, so the whitelist toggle and button end up disabled whatever the inputs are.
        whitelistToggle.setEnabled(false);
        whitelistButton.setEnabled(false);
    }

    // get saved boolean preference
    private boolean getBooleanPref(final String key, final boolean defaultValue) {
        // Same recovery as getIntPref: a stored value of the wrong type is replaced by the default
        // and committed.
        try {
            return prefs.getBoolean(key, defaultValue);
        }
        catch (final Exception e) {
            final SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(key, defaultValue);
            editor.commit();
            return defaultValue;
        }
    }

    // when BL or WL activity returns
    @Override public final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Request codes 0 and 1 are the ones OpenBlacklistListener and OpenWhitelistListener use.
        // An extra of "true" finishes the activity, any other non-null value sends the apply
        // command, and a null intent or extra does nothing.
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            if (requestCode == 0) {
                // from BL activity
                final String result = data.getStringExtra("blbutton");
                if (result != null) {
                    if (result.equals("true")) {
                        // to exit app
                        getActivity().finish();
                    }
                    else {
                        // apply the blacklist
                        NLService.sendCommand("applybacklist");
                    }
                }
            }
            else if (requestCode == 1) {
                // from WL activity
                final String result = data.getStringExtra("wlbutton");
                if (result != null) {
                    if (result.equals("true")) {
                        // to exit app
                        getActivity().finish();
                    }
                    else {
                        // apply the whitelist
                        NLService.sendCommand("applywhitelist");
                    }
                }
            }
        }
    }

    // to add menu
    @Override public final void onCreateOptionsMenu(final Menu menu, final MenuInflater mInflater) {
        // Called only because onCreateView calls setHasOptionsMenu(true).
        super.onCreateOptionsMenu(menu, mInflater);
        // inflate the menu
        mInflater.inflate(R.menu.main_menu, menu);
    }

    // on menu select
    @Override public final boolean onOptionsItemSelected(final MenuItem item) {
        // Handled items return true after the switch; all other items go to the superclass.
        switch (item.getItemId()) {
            case R.id.menu_about: {
                //// to About activity
                final Intent intent = new Intent(appContext, AboutActivity.class);
                startActivity(intent);
                break;
            }

            case R.id.menu_share: {
                //// share the info of this app to other app
                final Context context = appContext;
                final String subject = getString(R.string.share_subject);
                final String msg = getString(R.string.share_msg) + "\n\n" + "https://play.google.com/store/apps/details?id=info.selmevia.android.notificationCenter";
                final Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, msg);
                intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                // A chooser lets the user pick which app receives the text and subject.
                context.startActivity(Intent.createChooser(intent, subject));
                break;
            }

            case R.id.menu_rate: {
                //// open Google Play link
                final Uri uri = Uri.parse("market://details?id=" + appContext.getPackageName());
                final Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // A market: URI needs a store app; without one, ActivityNotFoundException is
                // caught and nothing happens.
                try {
                    startActivity(goToMarket);
                }
                catch (final ActivityNotFoundException e) {
                }
                break;
            }

            case R.id.menu_browse: {
                //// open Google Play link
                final Context context = appContext;
                final Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer"));
                context.startActivity(intent);
                break;
            }

            case R.id.menu_exit: {
                // Exiting goes through the confirmation dialog, whose listeners decide the
                // outcome.
                showConfirmDialog();
                break;
            }

            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    // on fragment resume
    @Override public final void onResume() {
        super.onResume();
        // Set again because onPause cleared it.
        NLService.mainScreenActive = true;

        // check pro-mode
        final boolean isProVersionInstalled = Rule.isPackageInstalled("info.selmevia.android.notificationCenterPro", appContext);
        final boolean isProVersion = !isProVersionInstalled;
        if (isProVersion) {
            // update BL & WL numbers
            updateCounts();
            updateServiceStatus();
            // check first access
            if (NLService.firstAccess) {
                final DialogInterface.OnClickListener positiveListener = new FirstAccessPositiveListener(this);
                // show a dialog for choosing whether to enable listener
                dismissDialogs();
                final DialogInterface.OnClickListener neutralListener = new FirstAccessNeutralListener(this);
                final DialogInterface.OnClickListener negativeListener = new FirstAccessNegativeListener(this);
                final Context context = appContext;
                final String title = getString(R.string.app_name);
                final String msg = getString(R.string.access_dialog_message);
                final String positive = getString(R.string.to_set_access);
                final String negative = getString(R.string.exit_app);
                final String neutral = getString(R.string.next_time);
                final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(title);
                builder.setMessage(msg);
                builder.setPositiveButton(positive, positiveListener);
                builder.setNegativeButton(negative, negativeListener);
                builder.setNeutralButton(neutral, neutralListener);
                builder.setCancelable(false);
                // Kept in a field so that dismissDialogs can close it.
                firstAccessDialog = builder.create();
                firstAccessDialog.show();
            }
            else {
                final FetchStatusTask task = new FetchStatusTask(this);
                task.execute();
            }
            // The spinner is shown in both cases; refreshStatus, updateListenerStatus and
            // disableControls hide it again.
            showProgress();
        }
        else {
            // Pro version is installed: show a message
            final String confirm = getString(R.string.dialog_risk_take_warning);
            final String msg = getString(R.string.insufficient_function_warning);
            final AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
            builder.setTitle(confirm)
                    .setMessage(msg)
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.ok), new ProDialogOkListener(this));
            // Kept in a field so that dismissDialogs can close it.
            proDialog = builder.create();

            proDialog.show();
        }
    }

    // on fragment pause
    @Override public final void onPause() {
        super.onPause();
        // Open dialogs are closed, and dialogShown is reset so the access dialog can appear again
        // after the next resume.
        dismissDialogs();

        dialogShown = false;
        NLService.mainScreenActive = false;
    }
}
