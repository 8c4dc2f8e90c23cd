/*
 * Posts two kinds of push. pushAd hands the work to MyPushUtils with no delay. pushBoostClean
 * builds a notification whose tap opens NotifyBoostResultActivity.
 */
package a.a.a.a.a.utils.push;

import a.a.a.a.a.activities.NotifyBoostResultActivity;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.lordenor.mylock.R;
import com.lordenor.mylock.push.MyPushUtils;

public class MyNotifyUtils {
	private static final String CHANNEL_BOOST = "boost";
	private static final int NOTIFY_ID_BOOST = 2;

	/**
	 * Call on the main thread: MyPushUtils binds its handler to the calling thread.
	 */
	public static void pushAd(Context ctx) {
		MyPushUtils pushUtils = new MyPushUtils();
		pushUtils.setCtx(ctx);
		pushUtils.pushDelay(0);
	}

	public static void pushBoostClean(Context ctx) {
		NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		// Creating a channel that already exists with the same settings has no further effect, so
		// it is created on every push.
		nm.createNotificationChannel(new NotificationChannel(CHANNEL_BOOST,
				ctx.getString(R.string.boost_channel), NotificationManager.IMPORTANCE_DEFAULT));
		Intent intent = new Intent(ctx, NotifyBoostResultActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent across pushes; apps
		// targeting Android 12 or later must give a mutability flag, here FLAG_IMMUTABLE.
		PendingIntent pendingIntent = PendingIntent.getActivity(ctx, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Notification notification = new Notification.Builder(ctx, CHANNEL_BOOST)
				.setSmallIcon(R.drawable.ic_notify)
				.setContentTitle(ctx.getString(R.string.boost_title))
				.setContentText(ctx.getString(R.string.boost_text))
				.setContentIntent(pendingIntent)
				.setAutoCancel(true)
				.build();
		// The fixed id 2 makes a new boost push replace the old one rather than add a second;
		// setAutoCancel removes it once it is tapped.
		nm.notify(NOTIFY_ID_BOOST, notification);
	}
}
