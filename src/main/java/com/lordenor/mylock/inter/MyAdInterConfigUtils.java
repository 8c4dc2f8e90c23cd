/*
 * Holds the interstitial ad timing rules and uses random draws to decide whether an interstitial
 * may show now. init loads two JSON blocks from Umeng online config: the show-rate tiers and the
 * after-unlock settings. Each block falls back to built-in defaults on its own when it is missing
 * or malformed, and init also persists a first-start timestamp. isInterCanShowRightNow compares
 * the time since that timestamp against the tiers, while the after-unlock methods use their own
 * rate and delay range. One shared instance comes from shared(), and init must run on it before
 * any query, because the queries read ctx and rateConfigs.
 */
package com.lordenor.mylock.inter;

import android.content.Context;
import android.content.SharedPreferences;

import com.lordenor.mylock.MyConstants;
import com.lordenor.mylock.MyLogUtils;
import com.lordenor.mylock.umeng.MyUmengOnlineUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAdInterConfigUtils {

    private static final String KEY_checkInterval = "checkInterval"; // 间隔多少秒检查是否需要显示广告
    private static final String KEY_showRate = "showRate"; // 广告显示的概率列表
    private static final String KEY_afterUnlock_rate = "rate"; // 锁屏后立即显示的概率
    private static final String KEY_afterUnlock_delayMin = "delay_min"; // 锁屏后显示时间，最小时间
    private static final String KEY_afterUnlock_delayMax = "delay_max"; // 锁屏后显示时间，最大时间
    private int checkInterval;
    /**
     * Kept in the order the JSON array lists them, because the lookup takes the first tier whose
     * interval still covers the elapsed time; each tier gets a range of its own only when the
     * intervals ascend.
     */
    private List<RateConfig> rateConfigs;
    private double afterUnlockInterRate;
    private int afterUnlockInterDelayMin;
    private int afterUnlockInterDelayMax;

    private Context ctx;
    private static final String KEY_START_TIME_DATA_KEY = "ad_inter_start_time";
    private static final boolean isLogOpen = true;

    /**
     * One tier: an interval stored in milliseconds and the chance to show within it. For example,
     * 10800 seconds is stored as 10,800,000 ms, which is three hours.
     */
    public class RateConfig {

        private final String KEY_interval = "interval";
        private final String KEY_rate = "rate";

        private int interval;
        private double rate;

        public RateConfig(int interval, double rate) {
            this.interval = interval * 1000;
            this.rate = rate;
        }

        /**
         * If a key is missing or not numeric, the error is logged and that field and any field not
         * yet set stay at 0, yet the caller still adds the entry; a rate of 0 makes every draw for
         * this tier false.
         */
        public RateConfig(JSONObject jsonObject) {
            try {
                this.interval = jsonObject.getInt(KEY_interval) * 1000;
                this.rate = (float) jsonObject.getDouble(KEY_rate);
            }
            catch (JSONException e) {
                MyLogUtils.log(e.toString());
            }
        }

        public int getInterval() {
            return interval;
        }

        public double getRate() {
            return rate;
        }
    }

    /**
     * Appends a single tier and sets checkInterval. Callers either start from an empty list or
     * clear it first, so the default tier is never mixed with parsed ones.
     */
    private void initDefaultData() {
        if (MyConstants.isTest) {
            this.checkInterval = 10;
            this.rateConfigs.add(new RateConfig(10800, 0.5));
        }
        else {
            this.checkInterval = 30;
            this.rateConfigs.add(new RateConfig(10800, 0.1));
        }
    }

    private void initDefaultAfterUnlockData() {
        if (MyConstants.isTest) {
            this.afterUnlockInterRate = 0.5;
            this.afterUnlockInterDelayMin = 1;
            this.afterUnlockInterDelayMax = 3;
        }
        else {
            this.afterUnlockInterRate = 0.1;
            this.afterUnlockInterDelayMin = 1;
            this.afterUnlockInterDelayMax = 3;
        }
    }

    /**
     * ctx is set first because initAppStartTime and both config lookups need it. The list is
     * recreated so that a repeated call, such as the one after online config arrives, replaces
     * earlier tiers instead of appending to them.
     */
    public void init(Context context) {
        this.ctx = context.getApplicationContext();
        this.initAppStartTime();
        this.rateConfigs = new ArrayList<RateConfig>();
        JSONObject json = MyUmengOnlineUtils.getJsonParams(this.ctx,
                MyConstants.UmOnline_FB_Inter_config);
        if (json == null) {
            this.initDefaultData();
        }
        else {
            try {
                this.checkInterval = json.getInt(KEY_checkInterval);
                JSONArray jsonArray = json.getJSONArray(KEY_showRate);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    this.rateConfigs.add(new RateConfig(jsonObject));
                }
                // An empty showRate array would leave no tier, and the final lookup in
                // isInterCanShowRightNow needs at least one.
                if (this.rateConfigs.isEmpty()) {
                    this.initDefaultData();
                }
            }
            catch (JSONException e) {
                MyLogUtils.log(e.toString());
                // Tiers parsed before the error are dropped, so only the default tier remains.
                this.rateConfigs.clear();
                this.initDefaultData();
            }
        }
        JSONObject afterUnLock = MyUmengOnlineUtils.getJsonParams(this.ctx,
                MyConstants.UmOnline_Ad_inter_after_lock);
        if (afterUnLock == null) {
            this.initDefaultAfterUnlockData();
        }
        else {

            // On a JSON error here, all three fall back to the defaults.
            try {
                this.afterUnlockInterRate = afterUnLock
                        .getDouble(KEY_afterUnlock_rate);
                this.afterUnlockInterDelayMin = afterUnLock
                        .getInt(KEY_afterUnlock_delayMin);
                this.afterUnlockInterDelayMax = afterUnLock
                        .getInt(KEY_afterUnlock_delayMax);
            }
            catch (JSONException e) {
                MyLogUtils.log(e.toString());
                this.initDefaultAfterUnlockData();
            }
        }
        if (MyAdInterConfigUtils.isLogOpen) {
            printConfig();
        }
    }

    private void printConfig() {
        StringBuffer sb = new StringBuffer();
        sb.append("checkInterval = " + this.checkInterval);
        sb.append("\n");
        for (RateConfig rc : this.rateConfigs) {
            sb.append("interval = " + rc.getInterval() + "\t" + "  rate = "
                    + rc.getRate());
            sb.append("\n");
        }
        sb.append("afterUnlock_rate:" + this.afterUnlockInterRate);
        sb.append("\n");
        sb.append("afterUnlock_delayMin:" + this.afterUnlockInterDelayMin);
        sb.append("\n");
        sb.append("afterUnlock_delayMax:" + this.afterUnlockInterDelayMax);
        sb.append("\n");
        this.log(sb.toString());
    }

    /**
     * Example: tiers (3600 s, 0.2) and (10800 s, 0.1) with 5,000,000 ms elapsed. 5,000,000 exceeds
     * 3,600,000 but not 10,800,000, so the 0.1 tier decides. At 20,000,000 ms no tier matches, and
     * the last one, 0.1, decides.
     */
    public boolean isInterCanShowRightNow() {
        if (MyConstants.isForceShowAd) {
            // 强制显示广告
            return true;
        }
        // Read once, so every tier is compared against the same start time.
        long appStartTime = this.appStartTime();
        for (RateConfig rateConfig : this.rateConfigs) {
            long interval = rateConfig.getInterval();
            long passed = new Date().getTime() - appStartTime;
            if (passed <= interval) { // 只检查范围内第一个间隔时间，只使用它的概率
                this.log("interval is " + interval + " start time:"
                        + appStartTime);
                return this.randomWithRateConfig(rateConfig);
            }
        }
        // 时间已经过了最后一个范围，随机的概率取最后一个间隔的概率
        RateConfig rateConfig = this.rateConfigs.get(this.rateConfigs.size() - 1);
        return this.randomWithRateConfig(rateConfig);
    }

    // 锁屏后马上显示广告的概率
    public boolean isAfterUnlockInterCanShowNow() {
        if (MyConstants.isForceShowAd) {
            // 强制显示广告
            return true;
        }
        // A rate of 0.1 gives true on about one call in ten; 1 or more always gives true, and 0 or
        // less never does.
        return Math.random() < this.afterUnlockInterRate;
    }

    /**
     * Uniform in [min, max). For example, min 1, max 3 and a random value of 0.5 give 1 + 0.5 × 2
     * = 2.0. If max equals min, the result is always min.
     */
    public double delayTimeForAfterUnlockInter() {
        return this.afterUnlockInterDelayMin
                + Math.random()
                * (this.afterUnlockInterDelayMax - this.afterUnlockInterDelayMin);
    }

    /**
     * Returns true with probability equal to the tier's rate and logs which way the draw went.
     */
    private boolean randomWithRateConfig(RateConfig rateConfig) {
        double rate = rateConfig.getRate();
        if (Math.random() < rate) {
            this.log("Using rate config interval : "
                    + rateConfig.getInterval() + "\t rate : "
                    + rateConfig.getRate() + " in random");
            return true;
        }
        else {
            this.log("Using rate config interval : "
                    + rateConfig.getInterval() + "\t rate : "
                    + rateConfig.getRate() + " out of random");
            return false;
        }
    }

    private void log(String msg) {
        if (MyAdInterConfigUtils.isLogOpen) {
            MyLogUtils.log("MyAdInterConfigUtils_" + msg);
        }
    }

    // 返回app启动时的时间戳
    private long appStartTime() {
        SharedPreferences sp = this.ctx
                .getSharedPreferences("ad_inter_start_time",
                        Context.MODE_PRIVATE);
        return sp.getLong(
                MyAdInterConfigUtils.KEY_START_TIME_DATA_KEY,
                new Date().getTime());
    }

    // ad sdk 启动时的时间戳
    private void initAppStartTime() {
        SharedPreferences sp = this.ctx
                .getSharedPreferences("ad_inter_start_time",
                        Context.MODE_PRIVATE);
        long time = sp.getLong(MyAdInterConfigUtils.KEY_START_TIME_DATA_KEY, 0);
        if (time == 0) {
            time = new Date().getTime();
            SharedPreferences.Editor ed = sp.edit();
            ed.putLong(MyAdInterConfigUtils.KEY_START_TIME_DATA_KEY, time);
            ed.commit();
        }
    }

    public int getCheckInterval() {
        return checkInterval;
    }

    /**
     * The holder class is initialized on the first call, and the JVM runs class initialization
     * once, so every caller gets the same instance.
     */
    public static MyAdInterConfigUtils shared() {
        return MyAdInterConfigUtilsHolder.instance;
    }

    private static class MyAdInterConfigUtilsHolder {

        private static MyAdInterConfigUtils instance = new MyAdInterConfigUtils();
    }
}
