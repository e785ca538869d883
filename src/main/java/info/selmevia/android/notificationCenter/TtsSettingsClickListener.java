/*
 * Opens the system text-to-speech settings screen by its action string; if the start fails, such
 * as when no activity matches, nothing happens.
 */
package info.selmevia.android.notificationCenter;

import android.content.Intent;
import android.view.View;

final class TtsSettingsClickListener implements View.OnClickListener
{
	TtsSettingsClickListener(TTSSettingsFragment owner)
	{
		super();
	}

	@Override
	public final void onClick(View v)
	{
		try
		{
			Intent intent = new Intent();
			intent.setAction("com.android.settings.TTS_SETTINGS");
			TTSSettingsFragment.appContext.startActivity(intent);
		}
		catch (Exception e)
		{
		}
	}
}
