/*
 * Robolectric tests of the push flows started by LockScreenService. They cover the delayed boost
 * notification and the cleaning screen it opens, and the ad notification built from test native
 * ads with an icon fetched over local HTTP. They also cover the ad fallback and download retries,
 * and a purchase event. Main looper time is advanced by hand, so delays in seconds from the online
 * config can be checked to the second.
 */
package a.a.a.a.a.utils.push;

import static com.lordenor.mylock.TestSupport.count;
import static com.lordenor.mylock.TestSupport.logged;
import static com.lordenor.mylock.TestSupport.startService;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import a.a.a.a.a.activities.NotifyBoostResultActivity;
import a.a.a.a.a.services.LockScreenService;
import a.a.a.a.a.umeng.MyOnlineFbidsUtils;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.lordenor.mylock.R;
import com.lordenor.mylock.push.MyPushUtils;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivityManager;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<LockScreenService> service;
    private HttpServer iconServer;

    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
        // Test ads are set through a static call, so both slots are cleared after every test.
        NativeAd.setTestAd(MyOnlineFbidsUtils.p1(app), null, null, null);
        NativeAd.setTestAd(MyOnlineFbidsUtils.p2(app), null, null, null);
        if (iconServer != null) {
            iconServer.stop(0);
        }
    }

    private void idleFor(int seconds) {
        // Advances the paused main looper clock and runs every post whose delay falls inside the
        // window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private List<Notification> notifications() {
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    /** Serves the placeholder icon from a server on this machine; gives its URL. */
    private String serveIcon() throws IOException {
        final byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/ic_notify.png"));
        // Port 0 lets the system pick a free port, which is read back to build the URL; binding to
        // loopback keeps the server on this machine.
        iconServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        iconServer.createContext("/icon.png", exchange -> {
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        iconServer.start();
        return "http://127.0.0.1:" + iconServer.getAddress().getPort() + "/icon.png";
    }

    /** The icon downloads on a thread of its own; waits for the notification that follows it. */
    private Notification adNotification() throws InterruptedException {
        idleFor(1);
        // Polls up to 500 times 20 ms, about 10 s, idling the main looper each round so work
        // posted back to it can run.
        for (int i = 0; i < 500 && notifications().isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, notifications().size());
        return notifications().get(0);
    }

    @Test
    public void boostPushOpensTheResultScreenThatCleans() throws Exception {
        // The ad push is switched off and the boost push delayed by 2 s.
        service = startService("{\"notify_ad_opened\": \"0\", \"push_boost_delay\": \"2\"}");
        assertTrue(logged("LockScreenService", "ad not opened!"));
        idleFor(1);
        assertEquals(0, notifications().size());
        // The delay is checked to the second: no notification after 1 s, one after 2 s.
        idleFor(1);
        assertEquals(1, notifications().size());
        Intent tap = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
        assertEquals(NotifyBoostResultActivity.class.getName(), tap.getComponent().getClassName());

        ShadowActivityManager am = shadowOf(app.getSystemService(ActivityManager.class));
        String own = app.getPackageName();
        // One process belongs to this app and one to another package, so clean has to skip its
        // own.
        am.setProcesses(List.of(new ActivityManager.RunningAppProcessInfo(own, 1, new String[] {own}),
                new ActivityManager.RunningAppProcessInfo("com.other.app", 2, new String[] {"com.other.app"})));
        NotifyBoostResultActivity screen = Robolectric.buildActivity(NotifyBoostResultActivity.class, tap)
                .setup().get();
        // Only the other package is killed, and the text shows 1 package and 0 MiB freed.
        assertEquals("com.other.app", am.getBackgroundPackage());
        assertEquals(app.getString(R.string.boost_result, 1, 0),
                ((TextView) screen.findViewById(R.id.boost_result)).getText().toString());
        assertTrue(NotifyBoostResultActivity.isNotCleaning());
    }

    @Test
    public void adPushShowsTheP1AdWithItsDownloadedIcon() throws Exception {
        NativeAd.setTestAd(MyOnlineFbidsUtils.p1(app), "P1 title", "P1 body", serveIcon());
        // Both slots are filled and P1 must win; each serveIcon call starts a server of its own.
        NativeAd.setTestAd(MyOnlineFbidsUtils.p2(app), "P2 title", "P2 body", serveIcon());
        service = startService("{\"notify_boost_opened\": \"0\", \"push_ad_delay\": \"1\"}");
        assertTrue(logged("LockScreenService", "boost not opened!"));
        Notification notification = adNotification();
        assertEquals("P1 title", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("P1 body", notification.extras.getString(Notification.EXTRA_TEXT));
        assertNotNull(notification.getLargeIcon());
    }

    @Test
    public void adPushFallsBackToP2AndGivesUpOnADownIconServer() throws Exception {
        String url = serveIcon();
        // Stopping the server leaves a URL that refuses connections.
        iconServer.stop(0);
        iconServer = null;
        // Only P2 has an ad, so the push has to fall back to it.
        NativeAd.setTestAd(MyOnlineFbidsUtils.p2(app), "P2 title", "P2 body", url);
        service = startService("{\"notify_boost_opened\": \"0\", \"push_ad_delay\": \"1\"}");
        Notification notification = adNotification();
        assertEquals("P2 title", notification.extras.getString(Notification.EXTRA_TITLE));
        assertNull(notification.getLargeIcon());
        // The failed download is retried, giving five retry events in all, and the notification is
        // still posted, without a large icon.
        assertEquals(5, count("MobclickAgent", "onEvent: Push_cacheIconRetry"));
    }

    @Test
    public void payEventReachesTheAppEventsStandIn() {
        MyPushUtils pushUtils = new MyPushUtils();
        pushUtils.setCtx(app);
        // The level goes into the event's bundle and the price is logged in USD.
        pushUtils.facebookPayEvent("vip2", 4.99);
        assertTrue(logged("AppEventsLogger", "logPurchase: 4.99 USD Bundle[{level=vip2}]"));
    }
}
