/*
 * Sets up the process in order: analytics, then online config, then interstitial config, then a
 * start of LockScreenService with a fixed action string. Application.onCreate runs before any
 * activity, service or receiver of the app is created.
 */
package com.lordenor.mylock;

import android.app.Application;
import android.content.Intent;

import com.lordenor.mylock.inter.MyAdInterConfigUtils;
import com.lordenor.mylock.umeng.MyUmengOnlineUtils;
import com.lordenor.mylock.umeng.MyUmengUtils;

import a.a.a.a.a.services.LockScreenService;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        MyUmengUtils.initUmeng(this);
        MyUmengOnlineUtils.init(this);
        MyAdInterConfigUtils.shared().init(this);
        startService(new Intent(this, LockScreenService.class).setAction("com.common.sdk.startservice"));
    }
}
