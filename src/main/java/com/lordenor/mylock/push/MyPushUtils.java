package com.lordenor.mylock.push;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import com.lordenor.mylock.MyLogUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

public class MyPushUtils {

    private static final int MSG_DOWNLOAD_FINISHED = 213;
    private Context ctx;

    private int downloadErrorRetryTimesMax = 5;
    private int downloadErrorRetryTimes = 0;

    // 广告
    private boolean isAdLoaded = false;
    private boolean isDelayTimeFinshed = false;
    private boolean isAdImageDownloadFinished = false;

    private Bitmap bitmapIcon = null;// 通知图标
    private Bitmap bitmapCover = null;

    public void setCtx(Context ctx) {
        this.ctx = ctx.getApplicationContext();
    }

    public Bitmap getBitmapIcon() {
        return bitmapIcon;
    }


    public void pushDelay(long delay) {

    }

    private void initAds() {

    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object.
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
            // Runs for every message, not only MSG_DOWNLOAD_FINISHED.
            push();
        }
    };

    private void push() {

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

            bitmap = BitmapFactory.decodeStream(is);
            is.close();

            MobclickAgent.onEvent(ctx, "Push_cacheIconFinished");
        } catch (Exception e) {
            MyLogUtils.log(e.toString());
            // The counter is never reset, so this instance retries at most 5 times in its whole
            // life, across all URLs. Returns null once they are used up.
            if (downloadErrorRetryTimes < downloadErrorRetryTimesMax) {
                downloadErrorRetryTimes++;
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("retryTime", "" + downloadErrorRetryTimes);
                MobclickAgent.onEvent(ctx, "Push_cacheIconRetry", map);
                // Retries recursively, so nesting depth is bounded by the retry limit.
                bitmap = getHttpBitmap(url);
            }

        }

        return bitmap;
    }

    public void facebookPayEvent(String level, double dollar) {

    }
}
