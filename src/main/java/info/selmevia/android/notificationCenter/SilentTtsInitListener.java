package info.selmevia.android.notificationCenter;

import android.speech.tts.TextToSpeech;

/**
 * Accepts the text-to-speech init callback and ignores its status.
 */
final class SilentTtsInitListener implements TextToSpeech.OnInitListener {
	@Override
	public final void onInit(int paramInt) {
	}
}
