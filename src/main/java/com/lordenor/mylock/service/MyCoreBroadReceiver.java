/*
 * Receives broadcasts and only logs that one arrived, reading nothing from the intent.
 */
package com.lordenor.mylock.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lordenor.mylock.MyLogUtils;

public class MyCoreBroadReceiver extends BroadcastReceiver {

	 @Override
	    public void onReceive(Context context, Intent  intent) {
	    	MyLogUtils.log("MyTestService onReceive");

	    }

}
