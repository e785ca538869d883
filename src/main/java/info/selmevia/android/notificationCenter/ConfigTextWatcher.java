/*
 * After every edit, looks up each of the five fields in the dialog by id and enables the positive
 * button only when none of them is empty.
 */
package info.selmevia.android.notificationCenter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Enables the edit dialog's Done button only while none of its five texts is empty.
 */
final class ConfigTextWatcher implements TextWatcher {
    /**
     * Every id must exist in the dialog's layout, or findViewById returns null and the cast text
     * read throws.
     */
    private static final int[] FIELDS = { R.id.undoEditText, R.id.clearEditText, R.id.whitelistEditText,
            R.id.blacklistEditText, R.id.configEditText };
    private final AlertDialog dialog;

    ConfigTextWatcher(final MainFragment fragment, final EditText editText, final AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override public final void afterTextChanged(final Editable s) {
        // For example, the texts Undo, empty, x, y, z leave filled false, so Done stays disabled.
        boolean filled = true;
        for (final int field : FIELDS) {
            if (((EditText) dialog.findViewById(field)).getText().toString().equals(""))
                filled = false;
        }
        // getButton only returns the button once the dialog is showing.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(filled);
    }

    @Override public final void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
    }

    @Override public final void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
    }
}
