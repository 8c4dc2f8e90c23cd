/*
 * Turns online config values into feature switches and delays in seconds. Every read goes through
 * MyUmengOnlineUtils.getLongParams, which gives -1 for a missing or non-numeric value. So only an
 * explicit 0 closes a switch, and any negative value makes a delay fall back to its default.
 */
package a.a.a.a.a.umeng;

import android.content.Context;

public class MyUmengConfigDataUtils {
	/**
	 * Switches and delays from online config: a missing value means opened, or the default delay;
	 * 0 closes a switch.
	 */
	public static class Config {
		private static final String KEY_BATTERY_LOCKER_OPENED = "battery_locker_opened";
		private static final String KEY_NOTIFY_AD_OPENED = "notify_ad_opened";
		private static final String KEY_NOTIFY_BOOST_OPENED = "notify_boost_opened";
		private static final String KEY_PUSH_AD_DELAY = "push_ad_delay";
		private static final String KEY_PUSH_BOOST_DELAY = "push_boost_delay";
		// 首次启动后多少秒才允许显示充电锁屏
		private static final String KEY_LOCKER_LAUNCH_DELAY = "battery_locker_launch_delay";
		/**
		 * Defaults in seconds: half an hour for the ad push, an hour for the boost push, and none
		 * before the lock screen may open.
		 */
		private static final long DEFAULT_PUSH_AD_DELAY = 1800;
		private static final long DEFAULT_PUSH_BOOST_DELAY = 3600;
		private static final long DEFAULT_LOCKER_LAUNCH_DELAY = 0;

		private static boolean isOpened(Context ctx, String key) {
			// Any nonzero value opens the switch, including the -1 of a missing key and any
			// negative number sent on purpose.
			return MyUmengOnlineUtils.getLongParams(ctx, key) != 0;
		}

		private static long getDelay(Context ctx, String key, long defaultDelay) {
			long delay = MyUmengOnlineUtils.getLongParams(ctx, key);
			// A configured 0 is kept as no delay; -1 gives the default, for example 1800 for the
			// ad push.
			return delay < 0 ? defaultDelay : delay;
		}

		public static boolean isBatteryLockerOpened(Context ctx) {
			return isOpened(ctx, KEY_BATTERY_LOCKER_OPENED);
		}

		public static boolean isNotifyAdOpened(Context ctx) {
			return isOpened(ctx, KEY_NOTIFY_AD_OPENED);
		}

		public static boolean isNotifyBoostOpened(Context ctx) {
			return isOpened(ctx, KEY_NOTIFY_BOOST_OPENED);
		}

		/**
		 * Seconds.
		 */
		public static long getPushAdDelay(Context ctx) {
			return getDelay(ctx, KEY_PUSH_AD_DELAY, DEFAULT_PUSH_AD_DELAY);
		}

		/**
		 * Seconds.
		 */
		public static long getPushBoostDelay(Context ctx) {
			return getDelay(ctx, KEY_PUSH_BOOST_DELAY, DEFAULT_PUSH_BOOST_DELAY);
		}

		/**
		 * Seconds after the first launch before the charging lock screen may open.
		 */
		public static long getLockerLaunchDelay(Context ctx) {
			return getDelay(ctx, KEY_LOCKER_LAUNCH_DELAY, DEFAULT_LOCKER_LAUNCH_DELAY);
		}
	}
}
