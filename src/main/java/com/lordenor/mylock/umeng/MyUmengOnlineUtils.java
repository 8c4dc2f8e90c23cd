/*
 * Wraps Umeng online config: init registers a reload listener and starts a fetch, and the getters
 * read the value stored for a key. The getters turn every bad case into one sentinel, -1 for
 * numbers and null for JSON, so callers can fall back to defaults instead of catching exceptions.
 */
package com.lordenor.mylock.umeng;

import android.content.Context;
import android.text.TextUtils;

import com.lordenor.mylock.MyConstants;
import com.lordenor.mylock.MyLogUtils;
import com.umeng.onlineconfig.OnlineConfigAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class MyUmengOnlineUtils {

    public static void init(Context context) {
        Context ctx = context.getApplicationContext();

        if (MyConstants.isTest) {
            OnlineConfigAgent.getInstance().setDebugMode(true);
        }

        String umengId = MyUmengUtils.getUmengId(ctx);
        String umengChannel = MyUmengUtils.getUmengChannel(ctx);

        // The listener is set before the update starts, so it is already in place when the reply
        // arrives.
        OnlineConfigAgent.getInstance().setOnlineConfigListener(new MyUmengConfigListener(ctx));
        OnlineConfigAgent.getInstance().updateOnlineConfig(ctx, umengId, umengChannel);

    }

    public static String getParams(Context context, String key) {

        return OnlineConfigAgent.getInstance().getConfigParams(context, key);
    }

    /**
     * Returns -1 for a null context, an empty value or an unparsable one. For example, "abc" gives
     * -1, so a stored -1 cannot be told apart from a failure.
     */
    public static Long getLongParams(Context context, String key) {
        if (context == null) {
            return -1L;
        }

        String config = getParams(context, key);
        try {
            return TextUtils.isEmpty(config) ? -1L : Long.parseLong(config);
        } catch (Exception e) {
            MyLogUtils.log(e.toString());
            return -1L;
        }
    }

    /**
     * null means no context, no value or malformed JSON; MyAdInterConfigUtils treats null as "use
     * defaults".
     */
    public static JSONObject getJsonParams(Context ctx, String key) {
        JSONObject jsonObject = null;
        if (ctx != null) {
            String jsonParam = MyUmengOnlineUtils.getParams(ctx, key);
            if (!TextUtils.isEmpty(jsonParam)) {
                try {
                    jsonObject = new JSONObject(jsonParam);
                } catch (JSONException e) {
                    MyLogUtils.log(e.toString());
                }
            }
        }

        return jsonObject;
    }
}
