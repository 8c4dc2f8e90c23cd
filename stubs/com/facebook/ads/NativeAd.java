/*
 * Plain stand-in for Facebook's Audience Network native ad; no ad network is reachable here.
 * loadAd reports NO_FILL to the listener on the main thread, unless a test's own call to
 * setTestAd has set an ad (title, body, icon URL) for this placement id: then it reports that
 * ad as loaded.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class NativeAd implements Ad {
    /**
     * Static, so a test ad stays set for its placement across instances and later tests until
     * setTestAd is given a null title.
     */
    private static final Map<String, String[]> testAds = new HashMap<>();

    private final String placementId;
    private AdListener adListener;
    private String[] content;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    /** For tests only: null removes the test ad of that placement. */
    public static void setTestAd(String placementId, String title, String body, String iconUrl) {
        if (title == null) {
            testAds.remove(placementId);
        } else {
            testAds.put(placementId, new String[] {title, body, iconUrl});
        }
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        final String[] ad = testAds.get(placementId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ad == null) {
                    adListener.onError(NativeAd.this, AdError.NO_FILL);
                } else {
                    content = ad;
                    adListener.onAdLoaded(NativeAd.this);
                }
            }
        });
    }

    public String getAdTitle() {
        return content[0];
    }

    public String getAdBody() {
        return content[1];
    }

    public Image getAdIcon() {
        return new Image(content[2]);
    }

    public static class Image {
        private final String url;

        Image(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }
}
