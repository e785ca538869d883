/*
 * Starts the system activity for installing text-to-speech voice data; if nothing handles the
 * action or the start fails, the exception is swallowed and nothing happens.
 */
package info.selmevia.android.notificationCenter;

import android.content.Intent;
import android.view.View;

final class TtsInstallClickListener implements View.OnClickListener
{
	TtsInstallClickListener(TTSSettingsFragment owner)
	{
		super();
	}
	@Override
	public final void onClick(View v)
	{
		try
		{
            Intent intent = new Intent();
            intent.setAction("android.speech.tts.engine.INSTALL_TTS_DATA");
			TTSSettingsFragment.appContext.startActivity(intent);
		}
		catch (Exception e)
		{
		}
	}
}
