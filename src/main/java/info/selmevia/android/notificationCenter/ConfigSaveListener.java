/*
 * Copies the five edit fields into NLService's static text fields, saves them through the fragment
 * and then sends updatetext to the service.
 */
package info.selmevia.android.notificationCenter;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Done button of the edit dialog: stores the five drawer texts and relabels the buttons.
 */
final class ConfigSaveListener implements DialogInterface.OnClickListener {
    private final MainFragment fragment;
    /**
     * These are the dialog's own fields, read only at click time, so the values stored are
     * whatever the fields hold at that moment.
     */
    private final EditText undoEdit;
    private final EditText clearEdit;
    private final EditText whitelistEdit;
    private final EditText blacklistEdit;
    private final EditText configEdit;

    ConfigSaveListener(final MainFragment fragment, final EditText undoEdit, final EditText clearEdit,
            final EditText whitelistEdit, final EditText blacklistEdit, final EditText configEdit) {
        this.fragment = fragment;
        this.undoEdit = undoEdit;
        this.clearEdit = clearEdit;
        this.whitelistEdit = whitelistEdit;
        this.blacklistEdit = blacklistEdit;
        this.configEdit = configEdit;
    }

    @Override public final void onClick(final DialogInterface dialog, final int which) {
        // Nothing here checks for empty text; ConfigTextWatcher keeps Done disabled while any
        // field is empty.
        NLService.undoText = undoEdit.getText().toString();
        NLService.clearText = clearEdit.getText().toString();
        NLService.whitelistText = whitelistEdit.getText().toString();
        NLService.blacklistText = blacklistEdit.getText().toString();
        NLService.configText = configEdit.getText().toString();
        // Saved before the command is sent, so the new texts are already persisted when the
        // service is told.
        fragment.saveSettings();
        NLService.sendCommand("updatetext");
    }
}
