/*
 * Writes the switch state to NLService.drawerBlacklistEnabled, asks the service to refresh its
 * buttons and persists the settings through the fragment.
 */
package info.selmevia.android.notificationCenter;

import android.widget.CompoundButton;
import android.widget.Toast;

/**
 * Drawer blacklist button toggle. The last drawer button that is on cannot be turned off.
 */
final class BlacklistToggleListener implements CompoundButton.OnCheckedChangeListener {
    private MainFragment fragment;

    BlacklistToggleListener(final MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override public final void onCheckedChanged(final CompoundButton button, final boolean isChecked) {
        if (!fragment.noOtherToggleChecked(fragment.blacklistToggle)) {
            NLService.drawerBlacklistEnabled = isChecked;
            NLService.sendCommand("refreshbutton");
            fragment.saveSettings();
            return;
        }
        // On a refused change the toast explains why, and the switch is forced back on, so the
        // stored flag stays true.
        Toast.makeText(MainFragment.appContext, fragment.getString(R.string.one_drawer_button_must_stay), Toast.LENGTH_LONG).show();
        button.setChecked(true);
    }
}
