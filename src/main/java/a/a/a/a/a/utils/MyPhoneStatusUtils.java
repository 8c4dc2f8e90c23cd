/*
 * Tells whether the phone is free of calls, judged by the audio mode, before the battery lock may
 * start.
 */
package a.a.a.a.a.utils;

import android.content.Context;
import android.media.AudioManager;

public class MyPhoneStatusUtils {
	/**
	 * False while a call is ringing or going on, as the audio mode tells.
	 */
	public static boolean isCanStartBatteryLock(Context ctx) {
		AudioManager audioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
		int mode = audioManager.getMode();
		// Every other mode, MODE_NORMAL included, gives true.
		return mode != AudioManager.MODE_RINGTONE && mode != AudioManager.MODE_IN_CALL
				&& mode != AudioManager.MODE_IN_COMMUNICATION;
	}
}
