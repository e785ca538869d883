/*
 * On every edit, copies the preview text field into NLService.previewText and passes the fragment
 * to TTSSettingsFragment.savePreviewText.
 */
package info.selmevia.android.notificationCenter;

import android.text.Editable;
import android.text.TextWatcher;

final class SampleTextWatcher implements TextWatcher
{
	private TTSSettingsFragment owner;
	
	SampleTextWatcher(TTSSettingsFragment owner)
	{
		super();
		
		this.owner = owner;
	}

	@Override
	public final void afterTextChanged(Editable s)
	{
		// Stores the full text on every edit, then redraws the preview from it.
		NLService.previewText = s.toString();
        // Runs after the field is set, so the save sees the new text.
        TTSSettingsFragment.savePreviewText(owner);
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count)
	{
	}
}
