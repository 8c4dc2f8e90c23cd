/*
 * Small working replacement for the Umeng online-config service, whose server cannot be reached
 * here. updateOnlineConfig fetches one JSON object of key/value strings from the URL named by the
 * system property "onlineconfig.url" (a file: URL or a server on this machine; unset, nothing is
 * fetched), on the calling thread, caches its values in place of the old ones, then hands the JSON
 * to the registered listener on the main thread. getConfigParams reads the cache ("" when absent).
 */
package com.umeng.onlineconfig;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class OnlineConfigAgent {
    public static final String URL_PROPERTY = "onlineconfig.url";
    private static final String TAG = "OnlineConfigAgent";
    private static final OnlineConfigAgent instance = new OnlineConfigAgent();

    private final Map<String, String> params = new ConcurrentHashMap<>();
    private UmengOnlineConfigureListener listener;
    private boolean debugMode;

    public static OnlineConfigAgent getInstance() {
        return instance;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public void setOnlineConfigListener(UmengOnlineConfigureListener listener) {
        this.listener = listener;
    }

    public void updateOnlineConfig(Context context, String appKey, String channel) {
        String url = System.getProperty(URL_PROPERTY);
        if (url == null || url.isEmpty()) {
            return;
        }
        final JSONObject json;
        try (InputStream in = new URL(url).openStream()) {
            json = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            Log.w(TAG, "updateOnlineConfig failed: " + e);
            return;
        }
        params.clear();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            params.put(key, json.optString(key));
        }
        if (debugMode) {
            Log.d(TAG, "online config of " + appKey + "/" + channel + ": " + json);
        }
        final UmengOnlineConfigureListener l = listener;
        if (l != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    l.onDataReceived(json);
                }
            });
        }
    }

    public String getConfigParams(Context context, String key) {
        String value = params.get(key);
        return value == null ? "" : value;
    }
}
