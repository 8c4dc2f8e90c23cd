/*
 * Posts one notification built from a Facebook native ad once three things hold: the ad has
 * loaded, its icon download has ended, and a caller-given delay has passed. pushDelay starts the
 * ad load and the delay timer together. The ad listener sets the loaded flag, downloads the icon
 * on a worker thread and then messages downloadHandler. Both the timer and the handler call
 * push(), which returns until all three flags are true. setCtx must run first, since loading,
 * notifying and analytics all use the stored context.
 */
package com.lordenor.mylock.push;

import a.a.a.a.a.umeng.MyOnlineFbidsUtils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.facebook.appevents.AppEventsLogger;
import com.lordenor.mylock.MyLogUtils;
import com.lordenor.mylock.R;
import com.umeng.analytics.MobclickAgent;

import java.io.InputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Currency;
import java.util.HashMap;

public class MyPushUtils {

    private static final int MSG_DOWNLOAD_FINISHED = 213;
    private static final String CHANNEL_AD = "ad";
    private static final int NOTIFY_ID_AD = 1;
    private Context ctx;

    /**
     * The counter is not reset in this class, so one instance gets at most five retries across all
     * of its downloads.
     */
    private int downloadErrorRetryTimesMax = 5;
    private int downloadErrorRetryTimes = 0;

    // 广告
    private boolean isAdLoaded = false;
    private boolean isDelayTimeFinished = false;
    private boolean isAdImageDownloadFinished = false;

    private Bitmap bitmapIcon = null;// 通知图标
    private Bitmap bitmapCover = null;
    private NativeAd nativeAd;

    public void setCtx(Context ctx) {
        this.ctx = ctx.getApplicationContext();
    }

    public Bitmap getBitmapIcon() {
        return bitmapIcon;
    }


    /**
     * Starts loading the ad now; the notification waits at least delay ms.
     */
    public void pushDelay(long delay) {
        initAds();
        // Runs on downloadHandler's thread. Whether the timer or the download finishes first does
        // not matter, because push() checks all three flags.
        downloadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isDelayTimeFinished = true;
                push();
            }
        }, delay);
    }

    private void initAds() {
        loadNativeAd(MyOnlineFbidsUtils.p1(ctx), MyOnlineFbidsUtils.p2(ctx));
    }

    // reserveAdId is tried when adId fails; null when there is none left
    private void loadNativeAd(String adId, final String reserveAdId) {
        final NativeAd ad = new NativeAd(ctx, adId);
        ad.setAdListener(new AdListener() {
            @Override
            public void onError(Ad a, AdError adError) {
                MyLogUtils.log("MyPushUtils_onError: " + adError.getErrorMessage());
                // The fallback call passes null, so at most two ids are tried. If both fail,
                // isAdLoaded stays false and push() never posts.
                if (reserveAdId != null) {
                    loadNativeAd(reserveAdId, null);
                }
            }

            @Override
            public void onAdLoaded(Ad a) {
                // Assigned before the flag, so push() finds nativeAd set whenever isAdLoaded is
                // true.
                nativeAd = ad;
                isAdLoaded = true;
                // The icon is fetched on its own thread, and the result reaches push() through a
                // message to downloadHandler.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        bitmapIcon = getHttpBitmap(ad.getAdIcon().getUrl());
                        // Sent even when the download returned null, so a failed icon still lets
                        // the notification post, just without a large icon.
                        downloadHandler.sendEmptyMessage(MSG_DOWNLOAD_FINISHED);
                    }
                }).start();
            }
        });
        ad.loadAd();
    }

    /**
     * A Handler built with no arguments binds to the Looper of the thread that creates this
     * object, so that thread needs a Looper, and every push() call then runs on it.
     */
    private Handler downloadHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case MSG_DOWNLOAD_FINISHED:
                isAdImageDownloadFinished = true;
                break;
            }
            // Any message triggers push(), but only MSG_DOWNLOAD_FINISHED marks the download as
            // done.
            push();
        }
    };

    private void push() {
        if (!isAdLoaded || !isDelayTimeFinished || !isAdImageDownloadFinished) {
            return;
        }
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating a channel with an id that already exists does not add a second channel.
        nm.createNotificationChannel(new NotificationChannel(CHANNEL_AD,
                ctx.getString(R.string.ad_channel), NotificationManager.IMPORTANCE_DEFAULT));
        Notification notification = new Notification.Builder(ctx, CHANNEL_AD)
                .setSmallIcon(R.drawable.ic_notify)
                .setLargeIcon(bitmapIcon)
                .setContentTitle(nativeAd.getAdTitle())
                .setContentText(nativeAd.getAdBody())
                .setAutoCancel(true)
                .build();
        // A fixed id means each new ad notification replaces the previous one.
        nm.notify(NOTIFY_ID_AD, notification);
    }

    // 下载图片，失败时有限次重试
    private Bitmap getHttpBitmap(String url) {
        Bitmap bitmap = null;
        try {
            URL myFileURL = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) myFileURL.openConnection();
            conn.setConnectTimeout(6000);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            InputStream is = conn.getInputStream();

            // decodeStream returns null for data it cannot decode without throwing, so that case
            // gets no retry.
            bitmap = BitmapFactory.decodeStream(is);
            is.close();

            MobclickAgent.onEvent(ctx, "Push_cacheIconFinished");
        } catch (Exception e) {
            MyLogUtils.log(e.toString());
            if (downloadErrorRetryTimes < downloadErrorRetryTimesMax) {
                downloadErrorRetryTimes++;
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("retryTime", "" + downloadErrorRetryTimes);
                MobclickAgent.onEvent(ctx, "Push_cacheIconRetry", map);
                // Each failure recurses until a call succeeds or the counter reaches five. For
                // example, three failures and then a success leave the counter at 3 and return the
                // bitmap.
                bitmap = getHttpBitmap(url);
            }

        }

        return bitmap;
    }

    /**
     * Logs a Facebook purchase event for the given amount in US dollars, with level attached as an
     * event parameter.
     */
    public void facebookPayEvent(String level, double dollar) {
        Bundle params = new Bundle();
        params.putString("level", level);
        AppEventsLogger.newLogger(ctx).logPurchase(BigDecimal.valueOf(dollar),
                Currency.getInstance("USD"), params);
    }
}
