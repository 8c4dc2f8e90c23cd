/*
 * Wraps the Umeng online config agent: init starts a config update with the app key and channel
 * from MyUmengUtils, and the getters read stored parameters by key. getLongParams and
 * getJsonParams convert the string, returning -1 or null for a null context, an empty or missing
 * value, or one that fails to parse, so these cases look the same to callers.
 */
package a.a.a.a.a.umeng;

import a.a.a.a.a.utils.log.MyLogUtils;

import android.content.Context;
import android.text.TextUtils;

import com.umeng.onlineconfig.OnlineConfigAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class MyUmengOnlineUtils {
	public static void init(Context ctx) {
		log("init", "");
		// Narrows to the application context so a short-lived service or activity context is not
		// handed to the agent.
		ctx = ctx.getApplicationContext();
		OnlineConfigAgent.getInstance().setDebugMode(true);
		String id = MyUmengUtils.getUmengId(ctx);
		String ch = MyUmengUtils.getUmengChannel(ctx);
		OnlineConfigAgent.getInstance().updateOnlineConfig(ctx, id, ch);
	}
	
	public static String getParams(Context ctx, String key) {
		return OnlineConfigAgent.getInstance().getConfigParams(ctx, key);
	}

	public static Long getLongParams(Context ctx, String key) {
		if (ctx == null)
			return -1L;
		String str = getParams(ctx, key);
		try {
			// Non-numeric text such as "12s" makes parseLong throw, which is caught below and also
			// yields -1.
			return TextUtils.isEmpty(str) ? -1L : Long.parseLong(str);
		} catch (Exception e) {
			e.printStackTrace();
			return -1L;
		}
	}
	
	public static JSONObject getJsonParams(Context ctx, String key) {
		if (ctx == null) {
			return null;
		}
		String str = getParams(ctx, key);
		if (TextUtils.isEmpty(str))
			return null;
		try {
			return new JSONObject(str);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	private static void log(String methodName, String msg) {
		MyLogUtils.log("MyUmengOnlineUtils", methodName, msg);
	}
}
