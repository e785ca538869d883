/*
 * Stores the drawer flag, saves, updates the controls, then starts or stops the service.
 */
package info.selmevia.android.notificationCenter;

import android.widget.CompoundButton;

/**
 * Drawer toggle: shows or hides the drawer buttons of the status-bar notification.
 */
final class DrawerToggleListener implements CompoundButton.OnCheckedChangeListener {
    private MainFragment fragment;

    DrawerToggleListener(final MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override public final void onCheckedChanged(final CompoundButton button, final boolean isChecked) {
        // Changes fired while the view is being built are ignored, so they are neither saved nor
        // sent.
        if (fragment.inCreateView)
            return;
        NLService.drawerEnabled = isChecked;
        fragment.saveSettings();
        // Passes the current icon state together with the new drawer state.
        fragment.updateControls(NLService.iconIndicatorOn, isChecked);
        NLService.sendCommand(isChecked ? "start" : "stop");
    }
}
