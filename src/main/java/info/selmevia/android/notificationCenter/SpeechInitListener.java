/*
 * Speaks one message once a text-to-speech engine has started, using the shared NLService.tts with
 * the pitch and rate this listener was built with, subject to the shared NLService settings.
 */
package info.selmevia.android.notificationCenter;

import android.speech.tts.TextToSpeech;

import java.util.Date;

final class SpeechInitListener implements TextToSpeech.OnInitListener {
	private final String message;
	private final boolean fromHistory;
	private final float pitch;
	private final float speechRate;
	private final String packageName;

	SpeechInitListener(float pitch, float speechRate, String packageName,
			boolean fromHistory,
			String message) {
		this.pitch = pitch;
		this.speechRate = speechRate;
		this.packageName = packageName;
		this.fromHistory = fromHistory;
		this.message = message;
	}

	@Override
	public final void onInit(int paramInt) {
		if (paramInt == TextToSpeech.SUCCESS) {
			NLService.tts.setPitch(this.pitch);
			NLService.tts.setSpeechRate(this.speechRate);
			if ((NLService.iconIndicatorOn) && (NLService.ttsNotifyEnabled)) {
				// The wifi check passes when wifi-only is off, or when wifi is connected.
				if (((NLService.ttsWifiOnly) && (Rule
						.isWifiConnected(NLService.context)))
						|| (!NLService.ttsWifiOnly)) {
					if ((NLService.isInShowList(this.packageName))
							|| (this.fromHistory)) {
						// Dashes become spaces, both for the speech and for the repeat check.
						String str = this.message.replace("-", " ");

						boolean skip = false;

						// do not speak the last speech
						if (!fromHistory) {
							// A new message equal to the last one, in the same second as
							// Rule.isSameSecond judges it, is skipped; the time and text are
							// recorded either way.
							if (str.equals(NLService.lastSpoken)) {
								if (Rule.isSameSecond(new Date(),
										NLService.lastSpeakTime)) {
									skip = true;
								}
							}
							NLService.updateLastSpeakTime();
							NLService.setLastSpoken(str);
						}

						// QUEUE_ADD appends this message after any speech still playing.
						if (!skip)
							NLService.tts.speak(str, TextToSpeech.QUEUE_ADD, null);
					}
				}
			}

		}
	}
}
