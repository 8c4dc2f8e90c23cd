/*
 * Robolectric tests of app start-up and the helpers it sets up. They cover the application class
 * and the service start, and online config read through both MyUmengOnlineUtils classes. They also
 * cover the interstitial rules, Facebook id selection, the user group, analytics events and the
 * boot receiver. Online config is served through TestSupport and loaded by the app's own init,
 * then the main looper is idled so its listeners run.
 */
package com.lordenor.mylock;

import static com.lordenor.mylock.TestSupport.logged;
import static com.lordenor.mylock.TestSupport.serveOnlineConfig;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import a.a.a.a.a.services.LockScreenService;
import a.a.a.a.a.umeng.MyABTestUtils;
import a.a.a.a.a.umeng.MyOnlineFbidsUtils;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.lordenor.mylock.inter.MyAdInterConfigUtils;
import com.lordenor.mylock.umeng.MyUmengOnlineUtils;

import java.util.Date;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final MyAdInterConfigUtils inter = MyAdInterConfigUtils.shared();

    /** Serves json as online config and runs the app's own init, whose listener re-inits inter. */
    private void onlineConfig(String json) throws Exception {
        serveOnlineConfig(json);
        MyUmengOnlineUtils.init(app);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void startedSecondsAgo(long seconds) {
        // Stores a start time the given number of seconds in the past; the show-rate table is
        // matched against the time passed since it.
        app.getSharedPreferences("ad_inter_start_time", 0).edit()
                .putLong("ad_inter_start_time", new Date().getTime() - seconds * 1000L).commit();
    }

    @Test
    public void startsFromManifestAndStartsTheService() {
        // Robolectric builds the application class named in the manifest, so
        // MyApplication.onCreate has already run.
        assertTrue(app instanceof MyApplication);
        // The app key is null and the channel is facebook in this build.
        assertTrue(logged("MobclickAgent", "startWithConfigure: appKey=null channel=facebook"));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(LockScreenService.class.getName(), started.getComponent().getClassName());
        assertEquals("com.common.sdk.startservice", started.getAction());
    }

    @Test
    public void onlineConfigReachesBothUtils() throws Exception {
        // Values arrive as strings: "42" parses to a long, "bad" does not, and "j" is a JSON
        // object.
        onlineConfig("{\"n\": \"42\", \"bad\": \"x\", \"j\": {\"a\": 1}}");
        assertEquals("42", MyUmengOnlineUtils.getParams(app, "n"));
        assertEquals("42", a.a.a.a.a.umeng.MyUmengOnlineUtils.getParams(app, "n"));
        assertEquals(42L, (long) MyUmengOnlineUtils.getLongParams(app, "n"));
        assertEquals(42L, (long) a.a.a.a.a.umeng.MyUmengOnlineUtils.getLongParams(app, "n"));
        assertEquals(1, MyUmengOnlineUtils.getJsonParams(app, "j").getInt("a"));
        assertEquals(1, a.a.a.a.a.umeng.MyUmengOnlineUtils.getJsonParams(app, "j").getInt("a"));
        // A missing or non-numeric key gives -1 as a long and null as JSON, in both classes.
        for (String key : new String[] {"missing", "bad"}) {
            assertEquals(-1L, (long) MyUmengOnlineUtils.getLongParams(app, key));
            assertEquals(-1L, (long) a.a.a.a.a.umeng.MyUmengOnlineUtils.getLongParams(app, key));
            assertNull(MyUmengOnlineUtils.getJsonParams(app, key));
            assertNull(a.a.a.a.a.umeng.MyUmengOnlineUtils.getJsonParams(app, key));
        }
        // A null context gives the same empty results instead of throwing.
        assertEquals(-1L, (long) MyUmengOnlineUtils.getLongParams(null, "n"));
        assertEquals(-1L, (long) a.a.a.a.a.umeng.MyUmengOnlineUtils.getLongParams(null, "n"));
        assertNull(MyUmengOnlineUtils.getJsonParams(null, "j"));
        assertNull(a.a.a.a.a.umeng.MyUmengOnlineUtils.getJsonParams(null, "j"));
    }

    @Test
    public void interstitialRateFollowsTimeSinceFirstStart() throws Exception {
        onlineConfig("""
                {"fb_inter_config": {"checkInterval": 77, "showRate": [{"interval": 3600, "rate": 0},
                 {"interval": 7200, "rate": 1}, {"interval": 10800, "rate": 0}]}}""");
        assertEquals(77, inter.getCheckInterval());
        assertFalse(inter.isInterCanShowRightNow());
        // 5400 s falls between 3600 and 7200 and gets rate 1; 12000 s is past the last interval,
        // 10800, and gives false again.
        startedSecondsAgo(5400);
        assertTrue(inter.isInterCanShowRightNow());
        startedSecondsAgo(12000);
        assertFalse(inter.isInterCanShowRightNow());
    }

    @Test
    public void interstitialDefaultsAndAfterUnlockRules() throws Exception {
        onlineConfig("{\"fb_inter_config\": {\"checkInterval\": 9}}");
        // A config without a non-empty showRate keeps the default check interval of 30.
        assertEquals(30, inter.getCheckInterval());
        onlineConfig("{\"fb_inter_config\": {\"checkInterval\": 9, \"showRate\": []}}");
        assertEquals(30, inter.getCheckInterval());
        // Called with an empty table only to show that it does not throw.
        inter.isInterCanShowRightNow();
        onlineConfig("{\"ad_inter_after_lock\": {\"rate\": 1, \"delay_min\": 2, \"delay_max\": 4}}");
        // Repeated because the delay is random: every draw must fall in [2, 4).
        for (int i = 0; i < 20; i++) {
            assertTrue(inter.isAfterUnlockInterCanShowNow());
            double delay = inter.delayTimeForAfterUnlockInter();
            assertTrue(delay >= 2 && delay < 4);
        }
        onlineConfig("{\"ad_inter_after_lock\": {\"rate\": 0, \"delay_min\": 2, \"delay_max\": 4}}");
        assertFalse(inter.isAfterUnlockInterCanShowNow());
    }

    @Test
    public void facebookIdsFallBackToConstantsAndOnlineIdFollowsBucket() throws Exception {
        // With no online id and no AdCent id, l2 falls back to the constant.
        assertEquals(MyConstants.FB_Configs.LockScreen.fillRate, MyOnlineFbidsUtils.l2(app));
        AdCent.getInstance().mStrFbEcpmAdID = "ecpm-id";
        assertEquals("ecpm-id", MyOnlineFbidsUtils.b1(app));
        // AdCent is one instance for the whole process, so the id is cleared for the tests that
        // follow.
        AdCent.getInstance().mStrFbEcpmAdID = null;

        // "ab" falls in bucket 97 + 98 = 195
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "ab");
        onlineConfig("""
                {"fbadid": {"low": {"percent": 195, "adid": "online-low"},
                            "high": {"percent": 196, "adid": "online-high"}}}""");
        // The online id applies only when percent is above the bucket: 195 is not, 196 is.
        assertNull(MyOnlineFbidsUtils.adid(app, "low"));
        assertEquals("online-high", MyOnlineFbidsUtils.adid(app, "high"));
    }

    @Test
    public void groupChannelAndAnalytics() {
        // A fresh install lands in group A.
        assertEquals(MyABTestUtils.UserGroup.A, MyABTestUtils.getMyGroup(app));
        assertEquals("A", MyABTestUtils.getMyGroupString(app));
        assertEquals("facebook", a.a.a.a.a.umeng.MyUmengUtils.getUmengChannel(app));
        // Map params and a duration value show up in the analytics log as written.
        a.a.a.a.a.umeng.MyUmengUtils.onEvent(app, "mapped", Map.of("k", "v"));
        a.a.a.a.a.umeng.MyUmengUtils.onEventValue(app, "valued", Map.of("k", "v"), 7);
        assertTrue(logged("MobclickAgent", "onEvent: mapped {k=v}"));
        assertTrue(logged("MobclickAgent", "onEventValue: valued {k=v} du=7"));
    }

    @Test
    public void coreReceiverLogsOnBoot() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        // A boot broadcast reaches the receiver, which logs under the tag "MyLock".
        assertTrue(logged("MyLock", "MyTestService onReceive"));
    }
}
