/*
 * Runs a one-shot memory boost when opened. It shows a cleaning message, asks the system to kill
 * the background processes of every other package it can see, then reports the package count and
 * the rise in available memory. The static isCleaning flag is true from onCreate until clean
 * finishes, and isNotCleaning exposes it to other code.
 */
package a.a.a.a.a.activities;

import android.app.Activity;
import android.app.ActivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.lordenor.mylock.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Opened from the boost notification: cleans the background processes of the other running apps
 * and shows how many it cleaned and the memory freed.
 */
public class NotifyBoostResultActivity extends Activity {
	private static boolean isCleaning = false;

	private TextView tvResult;

	public static boolean isNotCleaning() {
		return !isCleaning;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_boost_result);
		tvResult = findViewById(R.id.boost_result);
		tvResult.setText(R.string.boost_cleaning);
		isCleaning = true;
		// Posting defers clean until onCreate has returned and the main looper gets to it, so the
		// cleaning text is set first.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				clean();
			}
		});
	}

	private void clean() {
		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo before = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(before);
		// A set, because several processes can share a package; the count shown is of distinct
		// packages, not including this app's own.
		Set<String> packages = new HashSet<>();
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo process : processes) {
				for (String pkg : process.pkgList) {
					if (!pkg.equals(getPackageName())) {
						packages.add(pkg);
					}
				}
			}
		}
		for (String pkg : packages) {
			am.killBackgroundProcesses(pkg);
		}
		ActivityManager.MemoryInfo after = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(after);
		// Only a rise counts: 300 MiB available before and 420 MiB after give 120, and a drop
		// gives 0. Integer division drops any part of a MiB.
		long freedMb = Math.max(0, after.availMem - before.availMem) / (1024 * 1024);
		tvResult.setText(getString(R.string.boost_result, packages.size(), freedMb));
		isCleaning = false;
	}
}
