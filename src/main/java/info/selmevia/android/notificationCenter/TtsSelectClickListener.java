/*
 * Opens SelectAppTTS through the owning fragment's startActivityForResult with request code 0, so
 * the result goes back to that fragment.
 */
package info.selmevia.android.notificationCenter;

import android.content.Intent;
import android.view.View;

final class TtsSelectClickListener implements View.OnClickListener
{
	private TTSSettingsFragment owner;
	
	TtsSelectClickListener(TTSSettingsFragment owner)
	{
		super();
		
		this.owner = owner;
	}

	@Override
	public final void onClick(View v)
	{
		Intent intent = new Intent();
        intent.setClass(TTSSettingsFragment.appContext, SelectAppTTS.class);
        owner.startActivityForResult(intent, 0);
	}
}
