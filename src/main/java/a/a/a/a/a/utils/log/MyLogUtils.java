/*
 * Writes debug log lines as "method: message" under a tag the caller gives.
 */
package a.a.a.a.a.utils.log;

import android.util.Log;

public class MyLogUtils {
	public static void log(String tag, String methodName, String msg) {
		Log.d(tag, methodName + ": " + msg);
	}
}
