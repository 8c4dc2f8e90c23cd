/*
 * Umeng online-config callback that reruns the interstitial config load once fresh online data
 * arrives, so the new values replace defaults or earlier values.
 */
package com.lordenor.mylock.umeng;

import android.content.Context;

import com.lordenor.mylock.MyLogUtils;
import com.lordenor.mylock.inter.MyAdInterConfigUtils;
import com.umeng.onlineconfig.UmengOnlineConfigureListener;

import org.json.JSONObject;

final class MyUmengConfigListener implements UmengOnlineConfigureListener {
    final Context ctx;
    
    MyUmengConfigListener(Context context) {
        this.ctx = context;
    }
    
    // 在线配置获取完成后重新加载插屏广告配置
    @Override
    public void onDataReceived(JSONObject data) {
        MyLogUtils.log("MyUmengOnlineUtils_onlineConfigGotFinished");
        // With no context, init could not read the config, so the reload is skipped.
        if (ctx != null) {
            MyAdInterConfigUtils.shared().init(ctx);
        }
    }
}
