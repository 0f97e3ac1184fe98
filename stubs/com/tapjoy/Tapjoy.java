// Stand-in for Tapjoy's com.tapjoy.Tapjoy (the Tapjoy SDK is not served): connecting succeeds, there
// is no offer, and the currency balance is always zero. Results come on the main thread, as the
// SDK's network results do; the earned-currency and view listeners are kept but never called,
// since nothing is ever shown or earned.
package com.tapjoy;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Hashtable;

public class Tapjoy {
    private static final String CURRENCY_NAME = "points";
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static boolean connected;
    private static boolean debugEnabled;
    private static TJEarnedCurrencyListener earnedCurrencyListener;
    private static TJViewListener viewListener;

    public static boolean connect(Context context, String sdkKey, Hashtable<String, ?> connectFlags, final TJConnectListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                connected = true;
                if (listener != null) {
                    listener.onConnectSuccess();
                }
            }
        });
        return true;
    }

    public static boolean isConnected() {
        return connected;
    }

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static void setEarnedCurrencyListener(TJEarnedCurrencyListener listener) {
        earnedCurrencyListener = listener;
    }

    public static void setTapjoyViewListener(TJViewListener listener) {
        viewListener = listener;
    }

    public static void getCurrencyBalance(final TJGetCurrencyBalanceListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onGetCurrencyBalanceResponse(CURRENCY_NAME, 0);
            }
        });
    }

    public static void spendCurrency(final int amount, final TJSpendCurrencyListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSpendCurrencyResponseFailure("Balance too low to spend " + amount);
            }
        });
    }

    public static void showOffers(final TJOffersListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onOffersResponseFailure("No offers available");
            }
        });
    }

    public static void onActivityStart(Activity activity) {
    }

    public static void onActivityStop(Activity activity) {
    }
}
