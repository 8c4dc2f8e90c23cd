/*
 * Supplies ad unit ids for several placements and picks a remotely configured id for a share of
 * devices. Each placement getter returns the id currently held by AdCent and falls back to a
 * MyConstants constant only when that is null or empty; all ecpm getters read the same AdCent
 * field, as do all reserve getters, so placements differ only in their fallback. adid reads the
 * fbadid object from online config, takes the entry for the given key, and returns its id only
 * when the device's bucket is below the configured percent.
 */
package a.a.a.a.a.umeng;

import a.a.a.a.a.utils.log.MyLogUtils;

import android.content.Context;
import android.provider.Settings;

import com.lordenor.mylock.AdCent;
import com.lordenor.mylock.MyConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class MyOnlineFbidsUtils {
	private final static class Keys{
		public static final String root = "fbadid";
		public static final String percent = "percent";
		public static final String adid = "adid";
	}
	
	//NotifyBoost ecpm
	public static String pr1(Context ctx) {
		String adid = AdCent.getInstance().mStrFbEcpmAdID;
		if (adid == null || adid.isEmpty()) {
			adid = MyConstants.FB_Configs.NotifyBoost.ecpm;
		}
		return adid;
	}
	//NotifyBoost reserve
	public static String pr2(Context ctx) {
		String adid = AdCent.getInstance().mStrFbReserveAdID;
		if (adid == null || adid.isEmpty()) {
			adid = MyConstants.FB_Configs.NotifyBoost.fillRate;
		}
		return adid;
	}
	
	//Notify ecpm
	public static String p1(Context ctx) {
		String adid = AdCent.getInstance().mStrFbEcpmAdID;
		if (adid == null || adid.isEmpty()) {
			adid = MyConstants.FB_Configs.Notify.ecpm;
		}
		return adid;
	}
	
	//Notify reserve
	public static String p2(Context ctx){
		String adid = AdCent.getInstance().mStrFbReserveAdID;
		if (adid == null || adid.isEmpty()) {
			adid = MyConstants.FB_Configs.Notify.fillRate;
		}
		return adid;
	}
	
	//Charging ecpm
	public static String b1(Context ctx) {
		String adid = AdCent.getInstance().mStrFbEcpmAdID;
		if (adid == null || adid.isEmpty()) {
			adid = MyConstants.FB_Configs.Charging.ecpm;
		}
		return adid;
	}
	
	//Charging reserve
	public static String b2(Context ctx) {
		String adid = AdCent.getInstance().mStrFbReserveAdID;
		if (adid == null || adid.isEmpty()) {
			adid = MyConstants.FB_Configs.Charging.fillRate;
		}
		return adid;
	}
	
	//LockScreen ecpm
	public static String l1(Context ctx) {
		String adid = AdCent.getInstance().mStrFbEcpmAdID;
		if (adid == null || adid.isEmpty()) {
			adid = MyConstants.FB_Configs.LockScreen.ecpm;
		}
		return adid;
	}
	
	//LockScreen reserve
	public static String l2(Context ctx) {
		String adid = AdCent.getInstance().mStrFbReserveAdID;
		if (adid == null || adid.isEmpty()) {
			adid = MyConstants.FB_Configs.LockScreen.fillRate;
		}
		return adid;
	}
	
	/**
	 * Returns null when online config is absent, fails to parse, or has no object under keyWord,
	 * since getJSONObject throws and the exception is swallowed.
	 */
	private static JSONObject getConfig(Context ctx,String keyWord){
		//{"<keyWord>":{"percent":...,"adid":...},...}
		JSONObject cfgs = MyUmengOnlineUtils.getJsonParams(ctx, Keys.root);
		if(cfgs!=null){
			try {
				return cfgs.getJSONObject(keyWord);
			} catch (JSONException e) {
			}
		}
		return null;
	}
	/**
	 * Returns null when there is no config, the device falls outside the rollout, or percent or
	 * adid is missing or has the wrong type.
	 */
	public static String adid(Context ctx, String key) {
		JSONObject config = getConfig(ctx, key);
		if (config != null) {
			try {
				int percent = config.getInt(Keys.percent);
				String uuid = getDeviceUDID(ctx);
				// 获取devid所有字符的ascii码之和，然后除1000的余数，若小于percent，那么百分比即合法
				int ascii = 0;
				// The bucket is fixed per device, so repeated calls give the same answer. Because
				// it is taken modulo 1000, percent works in thousandths: 250 admits buckets 0 to
				// 249, 0 admits none, and 1000 or more admits all. For an id "ab" the sum is
				// 97+98=195, which is admitted when percent is above 195.
				for (int i = 0; i < uuid.length(); i++)
				ascii += uuid.charAt(i);
				if (ascii % 1000 < percent) {
					String adid = config.getString(Keys.adid);
					log("adid", "use online id =" + adid);
					return adid;
				}
			} catch (JSONException e) {
			}
		}
		return null;
	}
	
	private static String getDeviceUDID(Context context) {
		return Settings.Secure.getString(context.getContentResolver(),  Settings.Secure.ANDROID_ID);
	}
	
	private static void log(String methodName, String msg) {
		MyLogUtils.log("MyOnlineFbidsUtils", methodName, msg);
	}
}
