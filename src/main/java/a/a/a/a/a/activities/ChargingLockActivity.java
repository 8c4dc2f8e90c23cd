/*
 * Shows whether the device is charging, and its battery level, over the keyguard. Other code can
 * update it in three ways: the "power_connect" extra of a new launch intent, an intent redelivered
 * through onNewIntent, or a message sent to the static handler built in onCreate. The static
 * isResumed flag follows onResume and onPause, and MyBatteryLockDataUtils reads it so it does not
 * start the screen again while the screen is already in front.
 */
package a.a.a.a.a.activities;

import a.a.a.a.a.umeng.MyUmengUtils;

import android.app.Activity;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.lordenor.mylock.R;

/**
 * The charging lock screen, shown over the keyguard (see the manifest).
 */
public class ChargingLockActivity extends Activity {
	/**
	 * Static, so it holds the state of whichever instance was resumed or paused last.
	 */
	public static boolean isResumed = false;
	/**
	 * Null until the first onCreate runs; each onCreate replaces it, so messages reach the newest
	 * instance's views.
	 */
	private static Handler chargingStatusHandler;

	private TextView tvChargingStatus;
	private TextView tvBatteryLevel;

	/**
	 * Message 1 shows power connected, 2 disconnected.
	 */
	public static Handler getChargingStatusHandler() {
		return chargingStatusHandler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_charging_lock);
		tvChargingStatus = findViewById(R.id.charging_status);
		tvBatteryLevel = findViewById(R.id.battery_level);
		chargingStatusHandler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				// Any what other than 1, not just 2, shows not charging.
				showChargingStatus(msg.what == 1);
				return true;
			}
		});
		showChargingStatus(getIntent().getBooleanExtra("power_connect", false));
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// With FLAG_ACTIVITY_SINGLE_TOP, a launch made while this screen is on top arrives here
		// and no new instance is made; a missing extra reads as not charging.
		showChargingStatus(intent.getBooleanExtra("power_connect", false));
	}

	@Override
	protected void onResume() {
		super.onResume();
		isResumed = true;
		MyUmengUtils.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		isResumed = false;
		MyUmengUtils.onPause(this);
	}

	private void showChargingStatus(boolean isCharging) {
		tvChargingStatus.setText(isCharging ? R.string.charging : R.string.not_charging);
		BatteryManager batteryManager = (BatteryManager) getSystemService(BATTERY_SERVICE);
		// The level is read fresh on every call, so each status change also refreshes the
		// percentage; with a capacity of 57 the text reads "Battery: 57%".
		int level = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
		tvBatteryLevel.setText(getString(R.string.battery_level, level));
	}
}
