/*
 * Gives a shared helper for device metrics; shared ignores its context and always returns the one
 * instance built when the class loads.
 */
package a.a.a.a.a.utils;

import android.content.Context;

public class MyDeviceUtils {
	private static final MyDeviceUtils instance = new MyDeviceUtils();

	public static MyDeviceUtils shared(Context ctx) {
		return instance;
	}

	/**
	 * The display's height in pixels.
	 */
	public int getWindowHeight(Context ctx) {
		return ctx.getResources().getDisplayMetrics().heightPixels;
	}
}
