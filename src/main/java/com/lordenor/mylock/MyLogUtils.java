/*
 * Writes debug logs under the fixed tag "MyLock", the tag the boot receiver test looks for.
 */
package com.lordenor.mylock;

import android.util.Log;

public class MyLogUtils {
    private static final String TAG = "MyLock";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }
}
