/*
 * Drives the rule editor screen against a real RuleDatabase. setUp stores one rule named "Old",
 * and open launches RuleActivity on it through the "idpk" extra. Helpers type into fields, pick
 * menu items and press dialog buttons. Each test then reads the rule back to check what a save, a
 * refused save, a delete or leaving by the up button left behind.
 */
package info.selmevia.android.notificationCenter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RuleEditorTest {
    RuleDatabase db;
    /**
     * Row id of the rule from setUp, narrowed from the long that insertRule returns because open
     * passes it as an int extra.
     */
    int id;

    @Before
    public void setUp() {
        db = new RuleDatabase(RuntimeEnvironment.getApplication());
        id = (int) db.insertRule(RuleDatabaseTest.rule("Old", "x", 0, 1));
    }

    RuleActivity open() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), RuleActivity.class).putExtra("idpk", id);
        return Robolectric.buildActivity(RuleActivity.class, i).setup().get();
    }

    static void type(RuleActivity a, int field, String text) {
        ((EditText) a.findViewById(field)).setText(text);
    }

    static void menu(RuleActivity a, int item) {
        a.onOptionsItemSelected(new RoboMenuItem(item));
        // Idling the main looper runs work posted to the handler, such as showing a dialog or
        // finishing, before the test asserts.
        ShadowLooper.idleMainLooper();
    }

    static void click(int button) {
        // Acts on the most recently shown dialog, so it must follow the menu call that opened it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void saveStoresNameKeywordsWithChineseCommaAndBothBoxes() {
        RuleActivity a = open();
        assertEquals("Old", ((EditText) a.findViewById(R.id.descEditText)).getText().toString());
        type(a, R.id.descEditText, " Shop ");
        // The full-width comma here is stored as an ASCII comma.
        type(a, R.id.keywordEditText, "sale，promo");
        ((CheckBox) a.findViewById(R.id.checkBoxExpression)).setChecked(true);
        ((CheckBox) a.findViewById(R.id.checkBoxLock)).setChecked(false);
        menu(a, R.id.btnSave);

        assertTrue(a.isFinishing());
        Rule r = db.getRule(id);
        // Spaces around the name are trimmed, so " Shop " is saved as "Shop".
        assertEquals("Shop", r.name);
        assertEquals("sale,promo", r.contain);
        // The expression box is stored as isCaseSensitiveNum and the lock box as isEnableNum, 1
        // when checked and 0 when not.
        assertEquals(1, r.isCaseSensitiveNum);
        assertEquals(0, r.isEnableNum);
    }

    @Test
    public void emptyNameThenEmptyKeywordsMarkTheirLabelAndStoreNothing() {
        RuleActivity a = open();
        TextView nameLabel = a.findViewById(R.id.desc), keyLabel = a.findViewById(R.id.keyword);
        type(a, R.id.descEditText, "  ");
        type(a, R.id.keywordEditText, "");
        menu(a, R.id.btnSave);
        assertFalse(a.isFinishing());
        // The name is checked first: a blank name turns its label red and leaves the keyword label
        // black, though the keywords are empty too.
        assertEquals(0xFFFF0000, nameLabel.getCurrentTextColor());
        assertEquals(0xFF000000, keyLabel.getCurrentTextColor());

        type(a, R.id.descEditText, "New");
        menu(a, R.id.btnSave);
        assertFalse(a.isFinishing());
        assertEquals(0xFF000000, nameLabel.getCurrentTextColor());
        // With a valid name, its label returns to black and the keyword label turns red; neither
        // refused save changed the stored rule.
        assertEquals(0xFFFF0000, keyLabel.getCurrentTextColor());
        assertEquals("Old", db.getRule(id).name);
    }

    @Test
    public void resetAsksThenDeletesTheRule() {
        RuleActivity a = open();
        menu(a, R.id.btnReset);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Delete this rule?", shadowOf(d).getMessage().toString());
        // The rule still exists while the question shows; it is deleted only on the positive
        // button.
        assertNotNull(db.getRule(id));

        click(DialogInterface.BUTTON_POSITIVE);
        assertNull(db.getRule(id));
        assertEquals("Rule deleted", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }

    @Test
    public void upAsksOnlyWhenChangedAndConfirmSaves() {
        RuleActivity clean = open();
        menu(clean, android.R.id.home);
        // An untouched editor finishes at once without showing any dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(clean.isFinishing());

        RuleActivity a = open();
        type(a, R.id.keywordEditText, "y");
        menu(a, android.R.id.home);
        assertFalse(a.isFinishing());
        assertEquals("Save the changes?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(a.isFinishing());
        assertEquals("y", db.getRule(id).contain);
    }
}
