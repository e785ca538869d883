/*
 * Stores the chosen style index, saves it and asks the service to redraw the icon.
 */
package info.selmevia.android.notificationCenter;

import android.view.View;
import android.widget.AdapterView;

/**
 * Icon style spinner, in the order of icon_style_values.
 */
final class IconStyleSelectListener implements AdapterView.OnItemSelectedListener {
    private MainFragment fragment;

    IconStyleSelectListener(final MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override public final void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
        // Selections fired while the view is being built are ignored.
        if (fragment.inCreateView)
            return;
        // The raw position is stored, so the spinner's order must match icon_style_values.
        NLService.iconStyleIndex = position;
        fragment.saveSettings();
        NLService.sendCommand("updateicon");
    }

    @Override public final void onNothingSelected(final AdapterView<?> parent) {
    }
}
