/*
 * Decides whether the charging lock screen may open now and starts it if so. It reads the online
 * launch delay, the stored first launch time and the local disable switch.
 */
package a.a.a.a.a.utils;

import a.a.a.a.a.activities.ChargingLockActivity;
import a.a.a.a.a.umeng.MyUmengConfigDataUtils;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

public class MyBatteryLockDataUtils {
	/**
	 * True once the online launch delay has passed since the first launch.
	 */
	public static boolean isLaunchTimeOk(Context ctx) {
		long delay = MyUmengConfigDataUtils.Config.getLockerLaunchDelay(ctx);
		// The delay is in seconds and is scaled to ms, so 3600 needs 3,600,000 ms since first
		// launch. If no first launch time is stored, the count starts from 0 and the check passes.
		return System.currentTimeMillis() - MyDataUtils.ActionTime.getFirstLaunchTime(ctx) >= delay * 1000L;
	}

	/**
	 * Opens the charging lock screen when the device is charging, unless it is already resumed.
	 */
	public static void checkTheLockScreenStatus(Context ctx) {
		BatteryManager batteryManager = (BatteryManager) ctx.getSystemService(Context.BATTERY_SERVICE);
		// The checks short-circuit in order; the resumed check avoids starting a screen that is
		// already in front.
		if (batteryManager.isCharging() && !MyDataUtils.Switches.isChargingLockerDisabled(ctx)
				&& isLaunchTimeOk(ctx) && !ChargingLockActivity.isResumed) {
			Intent intent = new Intent(ctx, ChargingLockActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// NEW_TASK lets a non-activity context start the activity; SINGLE_TOP routes the
			// intent to onNewIntent when the screen is on top.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("power_connect", true);
			ctx.startActivity(intent);
		}
	}
}
