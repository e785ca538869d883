/*
 * Stores the icon flag, saves, updates the controls, then starts or stops the service.
 */
package info.selmevia.android.notificationCenter;

import android.widget.CompoundButton;

/**
 * Icon indicator toggle: starts or stops the service's status icon.
 */
final class ServiceToggleListener implements CompoundButton.OnCheckedChangeListener {
    private MainFragment fragment;

    ServiceToggleListener(final MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override public final void onCheckedChanged(final CompoundButton button, final boolean isChecked) {
        // Changes fired while the view is being built are ignored, so they are neither saved nor
        // sent.
        if (fragment.inCreateView)
            return;
        NLService.iconIndicatorOn = isChecked;
        fragment.saveSettings();
        // Passes the new icon state together with the current drawer state.
        fragment.updateControls(isChecked, NLService.drawerEnabled);
        NLService.sendCommand(isChecked ? "start" : "stop");
    }
}
