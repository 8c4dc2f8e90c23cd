package com.lordenor.mylock;

public class MyConstants {
    /**
     * Both flags are static final booleans, so the compiler inlines them and can drop the code
     * they guard; changing one means recompiling every class that uses it.
     */
    public static final boolean isTest = false;
    public static final boolean isForceShowAd = false;

    // 在线参数的键
    public static final String UmOnline_FB_Inter_config = "fb_inter_config";
    public static final String UmOnline_Ad_inter_after_lock = "ad_inter_after_lock";

    /**
     * Placeholder Facebook placement ids, one per slot; no real id is shipped.
     */
    public static final class FB_Configs {
        /**
         * Each slot has two ids, ecpm and fillRate; the tests expect MyOnlineFbidsUtils.l2 to
         * return LockScreen.fillRate when no other id is set.
         */
        public static final class NotifyBoost {
            public static final String ecpm = "placeholder_notify_boost_ecpm";
            public static final String fillRate = "placeholder_notify_boost_fillrate";
        }

        public static final class Notify {
            public static final String ecpm = "placeholder_notify_ecpm";
            public static final String fillRate = "placeholder_notify_fillrate";
        }

        public static final class Charging {
            public static final String ecpm = "placeholder_charging_ecpm";
            public static final String fillRate = "placeholder_charging_fillrate";
        }

        public static final class LockScreen {
            public static final String ecpm = "placeholder_lockscreen_ecpm";
            public static final String fillRate = "placeholder_lockscreen_fillrate";
        }
    }
}
