/*
 * Hides the soft keyboard from the sample text field, then has NLService speak the field's text,
 * tagged with this app's package name. It reads TTSSettingsFragment's static fields and ignores
 * the owner given to the constructor.
 */
package info.selmevia.android.notificationCenter;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class SendTestClickListener implements View.OnClickListener
{
	SendTestClickListener(TTSSettingsFragment owner)
	{
		super();
	}

	@Override
	public final void onClick(View v)
	{
		InputMethodManager imm = (InputMethodManager)TTSSettingsFragment.appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(TTSSettingsFragment.sampleTextInput.getWindowToken(), 0);

        NLService.speak(TTSSettingsFragment.sampleTextInput.getText().toString(), 
        		TTSSettingsFragment.appContext.getPackageName(), true);
	}
}
