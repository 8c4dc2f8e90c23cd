/*
 * Supplies the Umeng app id and channel and starts Umeng analytics with them; MyUmengOnlineUtils
 * uses the same two values for online config.
 */
package com.lordenor.mylock.umeng;

import android.content.Context;

import com.lordenor.mylock.AdCent;
import com.lordenor.mylock.MyConstants;
import com.umeng.analytics.MobclickAgent;

public class MyUmengUtils {

    private static final String[] umengChannels = {
        "facebook",
        "facebook",
        "facebook",
    };

    public static String getUmengId(Context context) {
        return AdCent.getInstance().mStrUmengIdL;
    }

    public static String getUmengChannel(Context context) {

        // Always returns the first entry, so the channel is "facebook".
        return umengChannels[0];
    }

    public static void initUmeng(Context context) {
        // Debug mode is set before startWithConfigure, so it applies to the session being started.
        if (MyConstants.isTest) {
            MobclickAgent.setDebugMode(true);
        }
        String umengId = getUmengId(context);
        String umengChannel = getUmengChannel(context);

        MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(context, umengId, umengChannel));
    }

}
