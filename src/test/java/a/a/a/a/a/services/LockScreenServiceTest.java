/*
 * Robolectric tests that drive LockScreenService with system broadcasts and check when it starts
 * ChargingLockActivity. Each test starts the service through TestSupport with a JSON online
 * config, sends broadcasts and idles the main looper. It then checks the started activity, the
 * registered receivers and the receiver's logged event text. The events carry fields such as
 * open=, calling= and willCheck= that show which branch the receiver took.
 */
package a.a.a.a.a.services;

import static com.lordenor.mylock.TestSupport.event;
import static com.lordenor.mylock.TestSupport.logged;
import static com.lordenor.mylock.TestSupport.serveOnlineConfig;
import static com.lordenor.mylock.TestSupport.startService;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import a.a.a.a.a.activities.ChargingLockActivity;
import a.a.a.a.a.activities.NotifyBoostResultActivity;
import a.a.a.a.a.umeng.MyUmengOnlineUtils;
import a.a.a.a.a.utils.MyDataUtils;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.widget.TextView;

import com.lordenor.mylock.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

/**
 * A 900dp tall screen lets the lock screen open; one test drops the height to 780dp to keep it
 * closed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h900dp")
public class LockScreenServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Uses the same file name as MyDataUtils, and mode 0 is MODE_PRIVATE, so tests can write the
     * first launch time and the disable switch directly.
     */
    private final SharedPreferences data = app.getSharedPreferences("my_lock_data", 0);
    private ServiceController<LockScreenService> service;

    @After
    public void tearDown() {
        // isResumed is static, so it is reset after each test; otherwise a screen resumed in one
        // test could block the next.
        service.destroy();
        ChargingLockActivity.isResumed = false;
    }

    private void config(String json) throws Exception {
        serveOnlineConfig(json);
        // Running init again after serving new json replaces the whole config, so keys left out of
        // json read as missing again.
        MyUmengOnlineUtils.init(app);
    }

    private void broadcast(String action) {
        app.sendBroadcast(new Intent(action));
        // Idling runs the receivers now, before the assertions check their effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertLockScreenClosed() {
        assertNull(shadowOf(app).getNextStartedActivity());
        // The open=false event shows the receiver ran and chose not to open; a closed master
        // switch logs nothing at all.
        assertTrue(event("PowerReceiver_onReceive").contains("open=false"));
    }

    private int serviceReceivers() {
        int count = 0;
        for (ShadowApplication.Wrapper receiver : shadowOf(app).getRegisteredReceivers()) {
            // The prefix match also counts inner and anonymous receiver classes, whose names are
            // the service's name followed by "$".
            if (receiver.broadcastReceiver.getClass().getName().startsWith(LockScreenService.class.getName())) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void powerConnectedOpensTheLockScreen() throws Exception {
        // With an empty config every switch reads as opened and every delay as its default.
        service = startService("{}");
        broadcast(Intent.ACTION_POWER_CONNECTED);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ChargingLockActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("power_connect", false));
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(event("PowerReceiver_onReceive").contains("open=new"));
    }

    @Test
    public void resumedLockScreenIsToldOfPowerDisconnected() throws Exception {
        service = startService("{}");
        shadowOf(app.getSystemService(BatteryManager.class))
                .setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 57);
        // setup creates, starts and resumes the screen, so isResumed is true when the disconnect
        // arrives.
        ActivityController<ChargingLockActivity> screen = Robolectric.buildActivity(ChargingLockActivity.class,
                new Intent(app, ChargingLockActivity.class).putExtra("power_connect", true)).setup();
        TextView status = screen.get().findViewById(R.id.charging_status);
        assertEquals(app.getString(R.string.charging), status.getText().toString());
        assertEquals("Battery: 57%", ((TextView) screen.get().findViewById(R.id.battery_level)).getText().toString());

        broadcast(Intent.ACTION_POWER_DISCONNECTED);
        // No new start: the disconnect reaches the resumed screen, which switches to not charging,
        // and the event records open=restart.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(app.getString(R.string.not_charging), status.getText().toString());
        assertTrue(event("PowerReceiver_onReceive").contains("open=restart"));

        screen.pause();
        assertFalse(ChargingLockActivity.isResumed);
        assertTrue(logged("MobclickAgent", "onPause: " + ChargingLockActivity.class.getName()));
    }

    @Test
    public void eachGateKeepsTheLockScreenClosed() throws Exception {
        service = startService("{\"battery_locker_opened\": \"0\"}");
        broadcast(Intent.ACTION_POWER_CONNECTED);
        assertNull(shadowOf(app).getNextStartedActivity());
        // A closed master switch leaves the event empty, so that check comes before the receiver
        // logs.
        assertEquals("", event("PowerReceiver_onReceive"));

        config("{\"battery_locker_launch_delay\": \"3600\"}");
        broadcast(Intent.ACTION_POWER_CONNECTED);
        // First launch was stored when the service started moments ago, well short of 3600 s; the
        // new config has also reopened the master switch.
        assertLockScreenClosed();
        // Exactly 3600 s ago meets the >= comparison in isLaunchTimeOk.
        data.edit().putLong("first_launch_time", System.currentTimeMillis() - 3600 * 1000L).commit();
        broadcast(Intent.ACTION_POWER_CONNECTED);
        assertTrue(event("PowerReceiver_onReceive").contains("open=new"));
        // Clears the recorded start so later assertions do not pick it up.
        shadowOf(app).clearNextStartedActivities();

        data.edit().putBoolean("charging_locker_disabled", true).commit();
        broadcast(Intent.ACTION_POWER_CONNECTED);
        assertLockScreenClosed();
        data.edit().putBoolean("charging_locker_disabled", false).commit();

        app.getSystemService(AudioManager.class).setMode(AudioManager.MODE_RINGTONE);
        broadcast(Intent.ACTION_POWER_CONNECTED);
        assertLockScreenClosed();
        // A ringing audio mode keeps the screen closed and the receiver logs calling=true.
        assertTrue(event("PowerReceiver_onReceive").contains("calling=true"));
        app.getSystemService(AudioManager.class).setMode(AudioManager.MODE_NORMAL);

        // The receiver is called at once, before the clean that is posted to the main looper runs.
        Robolectric.buildActivity(NotifyBoostResultActivity.class).create();
        for (ShadowApplication.Wrapper receiver : shadowOf(app).getRegisteredReceivers()) {
            if (receiver.intentFilter.hasAction(Intent.ACTION_POWER_CONNECTED)) {
                receiver.broadcastReceiver.onReceive(app, new Intent(Intent.ACTION_POWER_CONNECTED));
            }
        }
        assertLockScreenClosed();
        // Running the posted clean clears the flag, so the height check that follows is tested on
        // its own.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(NotifyBoostResultActivity.isNotCleaning());

        // A shorter screen keeps the lock closed even with every other check passing.
        RuntimeEnvironment.setQualifiers("h780dp");
        broadcast(Intent.ACTION_POWER_CONNECTED);
        assertLockScreenClosed();
    }

    @Test
    public void screenOnWhileChargingOpensTheLockScreen() throws Exception {
        service = startService("{}");
        broadcast(Intent.ACTION_SCREEN_ON);
        // Screen on while not charging starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(app.getSystemService(BatteryManager.class)).setIsCharging(true);
        broadcast(Intent.ACTION_SCREEN_OFF);
        assertNull(shadowOf(app).getNextStartedActivity());
        // Screen off while charging also starts nothing and logs willCheck=false.
        assertTrue(event("Service_LockScreen_onReceive").contains("willCheck=false"));

        broadcast(Intent.ACTION_SCREEN_ON);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ChargingLockActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(event("Service_LockScreen_onReceive").contains("willCheck=true"));
    }

    @Test
    public void serviceKeepsFirstLaunchTimeAndRegistersReceiversOnce() throws Exception {
        service = startService("{}");
        long first = MyDataUtils.ActionTime.getFirstLaunchTime(app);
        assertTrue(first > 0);
        // A second start command must not register the receivers again.
        service.startCommand(0, 2);
        assertEquals(2, serviceReceivers());

        service.destroy();
        assertEquals(0, serviceReceivers());
        // The pause lets the clock move on, so a rewritten first launch time would differ from
        // first.
        Thread.sleep(5);
        service = Robolectric.buildService(LockScreenService.class).create().startCommand(0, 1);
        assertEquals(first, MyDataUtils.ActionTime.getFirstLaunchTime(app));
        assertEquals(2, serviceReceivers());
    }
}
