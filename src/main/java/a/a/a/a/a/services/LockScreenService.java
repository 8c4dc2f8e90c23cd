/*
 * Runs a sticky background service that listens for screen and charger broadcasts and, when
 * started with one specific action, schedules delayed notification pushes. Every start command
 * tries to register both receivers, but the null checks on the static fields mean each is
 * registered only once until onDestroy unregisters them and clears the fields. The charger
 * receiver opens ChargingLockActivity, or messages it if that activity is already resumed, only
 * when the remote switch, a local switch, the screen height, the launch-time check, the cleaning
 * state and the call state all allow it. Both receivers report each broadcast and its outcome as
 * an analytics event.
 */
package a.a.a.a.a.services;

import a.a.a.a.a.activities.ChargingLockActivity;
import a.a.a.a.a.activities.NotifyBoostResultActivity;
import a.a.a.a.a.umeng.MyUmengConfigDataUtils;
import a.a.a.a.a.umeng.MyUmengOnlineUtils;
import a.a.a.a.a.utils.MyBatteryLockDataUtils;
import a.a.a.a.a.utils.MyDataUtils;
import a.a.a.a.a.utils.MyDeviceUtils;
import a.a.a.a.a.utils.MyPhoneStatusUtils;
import a.a.a.a.a.utils.log.MyLogUtils;
import a.a.a.a.a.utils.push.MyNotifyUtils;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class LockScreenService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Runs once per service creation, before any start command is handled.
		MyDataUtils.ActionTime.setFirstLaunchTime(getApplicationContext());
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Called on every start, including sticky restarts; the null checks inside make repeated
		// calls no-ops while the receivers are still held.
		registerScreenReceiver(this);
		registerPowerReceiver(this);
		// Starts empty so that a null intent, which a sticky restart can deliver, never matches
		// the push action; a null action returned by getAction is also safe in the equals call
		// below.
		String action = "";
		if (intent != null) {
			action = intent.getAction();
		}
		// Only this explicit action schedules pushes; plain starts and restarts just keep the
		// receivers alive.
		if ("com.common.sdk.startservice".equals(action)) {
			doPush();
		}
		// START_STICKY asks the system to recreate a killed service and call onStartCommand again,
		// possibly with a null intent.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The catch keeps onDestroy from throwing when a receiver is not currently registered.
		try {
			unregisterReceiver(screenReceiver);
			unregisterReceiver(powerReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// allow the receivers to be registered again when the service restarts
		screenReceiver = null;
		powerReceiver = null;
	}

	/**
	 * Refreshes online config, then schedules the ad push and the boost-clean push independently,
	 * each only if its remote switch is on. new Handler() uses the main looper because
	 * onStartCommand runs on the main thread. Delays are configured in seconds and multiplied by
	 * 1000L so the product is a long, e.g. a delay of 30 posts after 30000 ms.
	 */
	private void doPush() {
		MyUmengOnlineUtils.init(getApplicationContext());
		if (MyUmengConfigDataUtils.Config.isNotifyAdOpened(getApplicationContext())) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					MyNotifyUtils.pushAd(getApplicationContext());
				}
			}, MyUmengConfigDataUtils.Config.getPushAdDelay(this) * 1000L);
		} else {
			log("doPush", "ad not opened!");
		}

		if (MyUmengConfigDataUtils.Config.isNotifyBoostOpened(getApplicationContext())) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					MyNotifyUtils.pushBoostClean(getApplicationContext());
				}
			}, MyUmengConfigDataUtils.Config.getPushBoostDelay(this) * 1000L);
		} else {
			log("doPush", "boost not opened!");
		}

	}

	private void registerPowerReceiver(Context ctx) {
		try {
			if (powerReceiver == null) {
				powerReceiver = new BroadcastReceiver() {
					@Override
					public void onReceive(Context context, Intent intent) {
						// Checked on every broadcast, so turning the remote switch off silences
						// the receiver without unregistering it.
						if (!MyUmengConfigDataUtils.Config.isBatteryLockerOpened(context)) {
							log("onReceive", "batteryLocker not opened!");
							return;
						}
						final String action = intent.getAction();
						Map<String, String> umengMap = new HashMap<>();
						umengMap.put("action", action);
						// True means no call blocks the lock, so the calling field records the
						// inverse.
						boolean isNotPhoneCalling = MyPhoneStatusUtils.isCanStartBatteryLock(context);
						umengMap.put("calling", isNotPhoneCalling ? "false" : "true");
						// All five must hold: window height above 780, charging locker not
						// disabled locally, launch-time check passing, no boost cleaning in
						// progress, and no call.
						if (MyDeviceUtils.shared(context).getWindowHeight(context) > 780 &&
								!MyDataUtils.Switches.isChargingLockerDisabled(context) &&
								MyBatteryLockDataUtils.isLaunchTimeOk(context) &&
								NotifyBoostResultActivity.isNotCleaning() &&
								isNotPhoneCalling) {
							umengMap.put("open", "true");
							if (Intent.ACTION_POWER_CONNECTED.equals(action)) {
								// When the lock activity is not resumed it is started; NEW_TASK is
								// required to start an activity from a non-activity context,
								// SINGLE_TOP reuses an instance already on top, and the extra
								// tells it whether power was connected.
								if (!ChargingLockActivity.isResumed) {
									Intent theIntent = new Intent(context, ChargingLockActivity.class);
									theIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
									theIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									theIntent.putExtra("power_connect", true);
									context.startActivity(theIntent);
									umengMap.put("open", "new");
								} else {
									// When the activity is already resumed its handler is messaged
									// instead: code 1 on connect, code 2 on disconnect.
									ChargingLockActivity.getChargingStatusHandler().sendEmptyMessage(1);
									umengMap.put("open", "restart");
								}
							} else if (Intent.ACTION_POWER_DISCONNECTED.equals(action)) {
								if (!ChargingLockActivity.isResumed) {
									Intent theIntent = new Intent(context, ChargingLockActivity.class);
									theIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
									theIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									theIntent.putExtra("power_connect", false);
									context.startActivity(theIntent);
									umengMap.put("open", "new");
								} else {
									ChargingLockActivity.getChargingStatusHandler().sendEmptyMessage(2);
									umengMap.put("open", "restart");
								}
							}
						} else {
							// The open field stays true only for an action that is neither connect
							// nor disconnect; the matching branches overwrite it with new or
							// restart.
							umengMap.put("open", "false");
						}
						MobclickAgent.onEvent(context, "PowerReceiver_onReceive", umengMap);
					}
				};
				IntentFilter intentFilter = new IntentFilter();
				intentFilter.addAction(Intent.ACTION_POWER_CONNECTED);
				intentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);

				ctx.registerReceiver(powerReceiver, intentFilter);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void registerScreenReceiver(final Context ctx) {
		try {
			if (screenReceiver == null) {
				screenReceiver = new BroadcastReceiver() {
					@Override
					public void onReceive(Context context, Intent intent) {
						if (!MyUmengConfigDataUtils.Config.isBatteryLockerOpened(context)) {
							log("onReceive", "batteryLocker not opened!");
							return;
						}
						Map<String, String> umengMap = new HashMap<>();
						final String action = intent.getAction();
						umengMap.put("action", action);
						// Uses the service context ctx captured at registration, not the
						// receiver's context argument.
						boolean isNotPhoneCalling = MyPhoneStatusUtils.isCanStartBatteryLock(ctx);
						umengMap.put("calling", isNotPhoneCalling ? "false" : "true");
						log("onReceive", action);
						// Only screen-on with no call triggers the lock-screen check; screen-off
						// is received just to be logged and reported with willCheck false.
						if (Intent.ACTION_SCREEN_ON.equals(action) && isNotPhoneCalling) {
							MyBatteryLockDataUtils.checkTheLockScreenStatus(ctx);
							umengMap.put("willCheck", "true");
						} else {
							umengMap.put("willCheck", "false");
						}
						MobclickAgent.onEvent(context, "Service_LockScreen_onReceive", umengMap);
					}
				};
				IntentFilter intentFilter = new IntentFilter();
				intentFilter.addAction(Intent.ACTION_SCREEN_ON);
				intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
				ctx.registerReceiver(screenReceiver, intentFilter);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void log(String methodName, String msg) {
		MyLogUtils.log("LockScreenService", methodName, msg);
	}

	/**
	 * Static, so a later service instance sees receivers registered by an earlier one; onDestroy
	 * resets both to null so the next start registers fresh ones.
	 */
	private static BroadcastReceiver screenReceiver;
	private static BroadcastReceiver powerReceiver;
}
