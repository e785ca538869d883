/*
 * Stores the chosen priority index, saves it and sends setpriority to the service.
 */
package info.selmevia.android.notificationCenter;

import android.view.View;
import android.widget.AdapterView;

/**
 * Priority spinner, from max to min as NLService maps priorityIndex.
 */
final class PrioritySelectListener implements AdapterView.OnItemSelectedListener {
    private MainFragment fragment;

    PrioritySelectListener(final MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override public final void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
        // Selections fired while the view is being built are ignored.
        if (fragment.inCreateView)
            return;
        // The raw position is stored, so the spinner's order must match NLService's mapping.
        NLService.priorityIndex = position;
        fragment.saveSettings();
        NLService.sendCommand("setpriority");
    }

    @Override public final void onNothingSelected(final AdapterView<?> parent) {
    }
}
