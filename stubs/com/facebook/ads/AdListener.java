/*
 * Part of the stand-in for Facebook's Audience Network (see NativeAd).
 */
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);
}
