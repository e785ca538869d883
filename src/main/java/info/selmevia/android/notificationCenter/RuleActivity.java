/*
 * Edits one stored rule: its name, comma-separated keywords, case-sensitive flag and enabled flag,
 * loaded from RuleDatabase by the idpk extra. While loading is true during onCreate, saveRule does
 * not mark the rule dirty. saveRule validates, writes the rule back and finishes. The dirty flag
 * decides whether leaving through the home button first shows a confirmation dialog.
 */
package info.selmevia.android.notificationCenter;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class RuleActivity extends Activity {
	/**
	 * True only while onCreate fills in the form.
	 */
	boolean loading;
	/**
	 * Set by saveRule outside loading, and cleared only after a successful update.
	 */
	boolean dirty;
	Context context;
	RuleDatabase ruleStore;
	Rule rule;
	private TextView nameLabel;
	private TextView keywordsLabel;
	private EditText nameEdit;
	private EditText keywordsEdit;
	private CheckBox caseSensitiveBox;
	/**
	 * -1 when no idpk extra was passed, or when it was passed as -1.
	 */
	private int ruleId;
	private CheckBox enabledBox;

	public RuleActivity() {
		this.loading = false;
		this.dirty = false;
	}

	/**
	 * Marks dirty first, so a failed validation leaves the rule marked as changed. With no stored
	 * rule (null, or rowId -1), nothing is written but the activity still finishes.
	 */
	final void saveRule() {
		if (!this.loading)
			this.dirty = true;
		if (!validateInput())
			return;
		if (this.ruleStore == null)
			this.ruleStore = new RuleDatabase(this.context);
		if ((this.rule != null) && (this.rule.rowId != -1)) {
			this.rule.name = this.nameEdit.getText().toString().trim();
			this.rule.contain = this.keywordsEdit.getText().toString().trim();
			// support input "，" that in Chinese
			this.rule.contain = this.rule.contain.replace("，", ",");
			// The enabled box is stored as 1 or 0 in isEnableNum.
			this.rule.isEnableNum = this.enabledBox.isChecked() ? 1 : 0;
			this.ruleStore.updateRule(this.rule);
			this.dirty = false;
		}
		finish();
	}

	/**
	 * Passes at once when there is no stored rule. Otherwise a name such as "Work" with empty
	 * keywords returns false, turns the keywords label red and focuses that field; an empty name
	 * fails whatever the keywords hold.
	 */
	private boolean validateInput() {
		if (this.rule == null)
			return true;
		if (this.rule.rowId == -1) {
			return true;
		}
		String str1 = this.nameEdit.getText().toString().trim();
		boolean nameOk = false;
		boolean keywordsOk = false;
		boolean ret = false;
		// the keywords are only checked once the name is filled in
		if (str1.equals("")) {
			nameOk = false;
			keywordsOk = true;
		} else if (this.keywordsEdit.getText().toString().trim().equals("")) {
			nameOk = true;
			keywordsOk = false;
		} else {
			nameOk = true;
			keywordsOk = true;
		}
		
		ret = nameOk && keywordsOk;
		
		// Failed labels turn red and passed ones go back to black, so a corrected field loses its
		// red on the next check.
		if (!keywordsOk) {
			this.keywordsEdit.requestFocus();
			this.keywordsLabel.setTextColor(Color.RED);
		} else {
			this.keywordsLabel.setTextColor(Color.BLACK);
		}
		if (!nameOk) {
			this.nameEdit.requestFocus();
			this.nameLabel.setTextColor(Color.RED);
		} else {
			this.nameLabel.setTextColor(Color.BLACK);
		}
		
		this.nameLabel.invalidate();
		this.keywordsLabel.invalidate();
		return ret;
	}

	/**
	 * Does nothing, and leaves the activity open, when no rule was loaded.
	 */
	final void deleteRule() {
		if (this.rule != null) {
			if (this.ruleStore == null)
				this.ruleStore = new RuleDatabase(this.context);
			this.ruleStore.deleteRule(this.rule);
			Toast.makeText(this.context, getString(R.string.rule_deleted), Toast.LENGTH_LONG).show();
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Set before the listeners are wired and the fields are filled, so filling the form does
		// not mark it dirty.
		this.loading = true;
		this.context = this;
		setContentView(R.layout.editrule);
		this.nameLabel = ((TextView) findViewById(R.id.desc));
		this.keywordsLabel = ((TextView) findViewById(R.id.keyword));
		this.nameEdit = ((EditText) findViewById(R.id.descEditText));
		this.keywordsEdit = ((EditText) findViewById(R.id.keywordEditText));
		this.caseSensitiveBox = ((CheckBox) findViewById(R.id.checkBoxExpression));
		this.caseSensitiveBox
				.setOnCheckedChangeListener(new RuleCaseSensitiveListener(this));
		this.enabledBox = ((CheckBox) findViewById(R.id.checkBoxLock));
		this.enabledBox
				.setOnCheckedChangeListener(new RuleEnabledListener(this));
		this.keywordsEdit.addTextChangedListener(new RuleKeywordsTextWatcher(this));
		this.nameEdit.addTextChangedListener(new RuleNameTextWatcher(this));

		ActionBar actionBar = getActionBar();
		actionBar.setBackgroundDrawable(MainFragment.actionBarDrawable);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);

		if (this.ruleStore == null)
			this.ruleStore = new RuleDatabase(this.context);
		Intent localIntent = getIntent();
		if (localIntent != null) {
			// Without idpk, or with -1, no rule loads: the form stays blank and rule stays null.
			this.ruleId = localIntent.getIntExtra("idpk", -1);
			if (this.ruleId != -1) {
				// getRule's result is used directly, so the id must name an existing rule.
				this.rule = this.ruleStore.getRule(this.ruleId);
				this.nameEdit.setText(this.rule.name);
				this.keywordsEdit.setText(this.rule.contain);
				// The flags are stored as numbers, and isNonZero turns each into a checked state.
				this.caseSensitiveBox.setChecked(Rule
						.isNonZero(this.rule.isCaseSensitiveNum));
				this.enabledBox
						.setChecked(Rule.isNonZero(this.rule.isEnableNum));
			}
		}
		this.loading = false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.common, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		int i = item.getItemId();
		if (i == R.id.btnSave) {
			saveRule();
			return true;
		} else if (i == R.id.btnReset) {
			String title = this.context.getString(R.string.reset);
			String message = this.context.getString(R.string.confirmResetRule);
			String btn1Text = context.getString(R.string.finish);
			String btn2Text = context.getString(R.string.cancel);
			Rule.showConfirmDialog(this.context, title, message, btn1Text,
					btn2Text,
					new RuleResetListener(this), new RuleCloseListener(this));
			return true;
		} else if (i == android.R.id.home) {
			// With invalid input, Home does nothing and the marked fields stay on screen; with
			// valid, unchanged input it closes at once.
			if (validateInput()) {
				if (this.dirty) {
					// dirty
					String t = context.getString(R.string.warning);
					String m = context.getString(R.string.confirmDelete);
					String btn1Text = context.getString(R.string.finish);
					String btn2Text = context.getString(R.string.cancel);
					Rule.showConfirmDialog(context, t, m, btn1Text, btn2Text,
							new RuleConfirmListener(this),
							new RuleExitListener(this));
				} else {
					// not dirty
					finish();
				}
			}
			return true;
		} else {

			return super.onOptionsItemSelected(item);
		}
	}
}
