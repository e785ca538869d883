/*
 * Stores the chosen type, saves it, rebuilds the style spinner and has the service redraw the
 * icon.
 */
package info.selmevia.android.notificationCenter;

import android.view.View;
import android.widget.AdapterView;

/**
 * Icon type spinner, in the order of icon_type_values.
 */
final class IconTypeSelectListener implements AdapterView.OnItemSelectedListener {
    private MainFragment fragment;

    IconTypeSelectListener(final MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override public final void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
        // Selections fired while the view is being built are ignored.
        if (fragment.inCreateView)
            return;
        NLService.iconType = position;
        fragment.saveSettings();
        // The style spinner is refreshed for the new type before the service is told.
        fragment.updateIconStyleSpinner();
        NLService.sendCommand("updateicon");
    }

    @Override public final void onNothingSelected(final AdapterView<?> parent) {
    }
}
