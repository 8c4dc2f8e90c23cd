/*
 * Plain stand-in for Facebook's app-events logger (an analytics service that cannot be reached
 * here): each event is logged through android.util.Log (tag "AppEventsLogger") and nothing is sent.
 */
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;

public class AppEventsLogger {
    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency, Bundle parameters) {
        Log.i("AppEventsLogger", "logPurchase: " + purchaseAmount + " " + currency.getCurrencyCode()
                + " " + parameters);
    }
}
