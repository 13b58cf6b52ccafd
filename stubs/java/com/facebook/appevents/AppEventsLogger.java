// Stand-in for the Facebook SDK's app events: writes what it is given to the log.
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;

public class AppEventsLogger
{
    private static final String TAG = "AppEventsLogger";

    public static AppEventsLogger newLogger(Context context)
    {
        return new AppEventsLogger();
    }

    public static void activateApp(Context context)
    {
        Log.i(TAG, "activateApp");
    }

    public static void deactivateApp(Context context)
    {
        Log.i(TAG, "deactivateApp");
    }

    public void logPurchase(BigDecimal amount, Currency currency)
    {
        Log.i(TAG, "logPurchase " + amount.toPlainString() + " " + currency.getCurrencyCode());
    }
}
