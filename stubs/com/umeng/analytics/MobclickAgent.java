/*
 * Stand-in for the Umeng analytics service, which cannot be reached here: every call is logged
 * with its values through android.util.Log (tag "MobclickAgent") and nothing is sent.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Each method only writes one log line; Context goes unused except as a class name in onResume and
 * onPause, and UMAnalyticsConfig just carries its key and channel.
 */
public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    public static class UMAnalyticsConfig {
        final String appKey;
        final String channelId;

        public UMAnalyticsConfig(Context context, String appKey, String channelId) {
            this.appKey = appKey;
            this.channelId = channelId;
        }
    }

    public static void setDebugMode(boolean debug) {
        Log.i(TAG, "setDebugMode: " + debug);
    }

    public static void startWithConfigure(UMAnalyticsConfig config) {
        Log.i(TAG, "startWithConfigure: appKey=" + config.appKey + " channel=" + config.channelId);
    }

    public static void onResume(Context context) {
        Log.i(TAG, "onResume: " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        Log.i(TAG, "onPause: " + context.getClass().getName());
    }

    public static void onEvent(Context context, String eventId) {
        Log.i(TAG, "onEvent: " + eventId);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        Log.i(TAG, "onEvent: " + eventId + " " + map);
    }

    public static void onEventValue(Context context, String eventId, Map<String, String> map, int du) {
        Log.i(TAG, "onEventValue: " + eventId + " " + map + " du=" + du);
    }
}
