// Stand-in for the Tapjoy SDK (an ad network client; ads are not rebuilt):
// a non-empty SDK key connects; the currency balance starts at 0 (nothing earned) and is spent
// only when it covers the amount.
package com.tapjoy;

import android.app.Activity;
import android.content.Context;

import java.util.Hashtable;

public class Tapjoy {
    public static final String CURRENCY_NAME = "points";
    private static boolean connected = false;
    private static int balance = 0;

    public static boolean connect(Context context, String sdkKey, Hashtable<String, ?> flags, TJConnectListener listener) {
        // Any non-empty key connects here, with the listener told before returning, unlike Tapjoy,
        // which checks the key with its servers.
        connected = sdkKey != null && !sdkKey.isEmpty();
        if (connected) {
            listener.onConnectSuccess();
        } else {
            listener.onConnectFailure();
        }
        return connected;
    }

    public static boolean isConnected() {
        return connected;
    }

    public static void onActivityStart(Activity activity) {
    }

    public static void onActivityStop(Activity activity) {
    }

    public static TJPlacement getPlacement(String name, TJPlacementListener listener) {
        return new TJPlacement(name, listener);
    }

    public static void getCurrencyBalance(TJGetCurrencyBalanceListener listener) {
        if (connected) {
            listener.onGetCurrencyBalanceResponse(CURRENCY_NAME, balance);
        } else {
            listener.onGetCurrencyBalanceResponseFailure("Tapjoy is not connected");
        }
    }

    public static void spendCurrency(int amount, TJSpendCurrencyListener listener) {
        if (!connected) {
            listener.onSpendCurrencyResponseFailure("Tapjoy is not connected");
        } else if (amount > balance) {
            listener.onSpendCurrencyResponseFailure("Balance too low");
        } else {
            // The balance lives only in this process, unlike Tapjoy, which keeps it on its
            // servers.
            balance -= amount;
            listener.onSpendCurrencyResponse(CURRENCY_NAME, balance);
        }
    }
}
