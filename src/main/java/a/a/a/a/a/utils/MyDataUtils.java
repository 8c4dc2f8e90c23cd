/*
 * Keeps the app's small local state in one private preferences file, grouped by purpose. It holds
 * the first launch time, written once and then used as the start point for delays, and a switch
 * that disables the charging lock screen.
 */
package a.a.a.a.a.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class MyDataUtils {
	private static final String PREFS = "my_lock_data";

	private static SharedPreferences prefs(Context ctx) {
		return ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static class ActionTime {
		private static final String KEY_FIRST_LAUNCH_TIME = "first_launch_time";

		/**
		 * Stores the time of the first launch once; later calls keep it.
		 */
		public static void setFirstLaunchTime(Context ctx) {
			// 0 means unset, so only the first call writes. apply writes to disk later, but reads
			// in this process see the new value at once.
			if (getFirstLaunchTime(ctx) == 0) {
				prefs(ctx).edit().putLong(KEY_FIRST_LAUNCH_TIME, System.currentTimeMillis()).apply();
			}
		}

		/**
		 * 0 when it was never stored.
		 */
		public static long getFirstLaunchTime(Context ctx) {
			return prefs(ctx).getLong(KEY_FIRST_LAUNCH_TIME, 0);
		}
	}

	public static class Switches {
		private static final String KEY_CHARGING_LOCKER_DISABLED = "charging_locker_disabled";

		public static boolean isChargingLockerDisabled(Context ctx) {
			// Defaults to false, so the lock screen stays enabled until true is written under this
			// key.
			return prefs(ctx).getBoolean(KEY_CHARGING_LOCKER_DISABLED, false);
		}
	}
}
