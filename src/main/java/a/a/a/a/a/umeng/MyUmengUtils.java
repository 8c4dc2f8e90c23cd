/*
 * Starts Umeng analytics and forwards lifecycle and event calls to MobclickAgent, logging each
 * event locally. The app key comes from AdCent and the channel comes from umengChannels, indexed
 * by the A/B group value.
 */
package a.a.a.a.a.umeng;

import android.content.Context;
import android.util.Log;

import com.lordenor.mylock.AdCent;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public class MyUmengUtils {
	/**
	 * Indexed by UserGroup.value(), so it needs one entry for each of the three groups; all
	 * entries are equal, so the group never changes the channel.
	 */
	private static final String[] umengChannels = {
		"facebook",
		"facebook",
		"facebook",
	};
	public static String getUmengId(Context ctx) {
		return AdCent.getInstance().mStrUmengIdL;
	}
	
	public static String getUmengChannel(Context ctx) {
		return umengChannels[MyABTestUtils.getMyGroup(ctx).value()];
	}
	
	public static void initUmeng(Context ctx) {
		MobclickAgent.setDebugMode(true);
		String umengId = getUmengId(ctx);
		String channel = getUmengChannel(ctx);
		Log.d(TAG,"initUmeng: umengId="+umengId+"\tumengChannel="+channel+"\tgroup="+MyABTestUtils.getMyGroupString(ctx));
		MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(ctx, umengId, channel));
	}
	
	public static void onResume(Context ctx) {
		MobclickAgent.onResume(ctx);
	}
	
	public static void onPause(Context ctx) {
		MobclickAgent.onPause(ctx);
	}
	
	public static void onEvent(Context ctx, String key) {
		MobclickAgent.onEvent(ctx, key);
		Log.i(TAG,"onEvent: "+key);
	}
	
	/**
	 * value must not be null, because its toString is called for the log line after the event is
	 * sent.
	 */
	public static void onEvent(Context ctx, String key, Map value) {
		MobclickAgent.onEvent(ctx, key, value);
		Log.i(TAG,"onEvent: "+key+"\t"+value.toString());
	}
	
	/**
	 * du is passed on as the event's numeric value; map must be non-null for the log line.
	 */
	public static void onEventValue(Context ctx, String key, Map<String,String> map, int du) {
		MobclickAgent.onEventValue(ctx, key, map, du);
		Log.i(TAG,"onEventValue: "+key+"\t" + du + "\t" + map.toString());
	}
	
	private static final String TAG="MyUmengUtils";
}
