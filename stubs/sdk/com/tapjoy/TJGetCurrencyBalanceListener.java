// Stand-in for the Tapjoy SDK (an ad network client; ads are not rebuilt):
// the balance, or why it could not be had.
package com.tapjoy;

public interface TJGetCurrencyBalanceListener {
    void onGetCurrencyBalanceResponse(String currencyName, int balance);

    void onGetCurrencyBalanceResponseFailure(String error);
}
