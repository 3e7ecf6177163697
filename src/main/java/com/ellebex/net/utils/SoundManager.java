package com.ellebex.net.utils;

import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * The click sound of the put and call buttons: a short system tone, so no sound file is needed.
 */
public class SoundManager {

	private static final int TONE_MILLIS = 120;

	public static void playCallPutSound() {
		final ToneGenerator toneGenerator = new ToneGenerator(AudioManager.STREAM_SYSTEM, 80);
		toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, TONE_MILLIS);
		new UtilityFunctions.GeneralHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				toneGenerator.release();
			}
		}, TONE_MILLIS);
	}
}
