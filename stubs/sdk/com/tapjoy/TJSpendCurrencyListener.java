// Stand-in for the Tapjoy SDK (an ad network client; ads are not rebuilt):
// the balance after spending, or why nothing was spent.
package com.tapjoy;

public interface TJSpendCurrencyListener {
    void onSpendCurrencyResponse(String currencyName, int balance);

    void onSpendCurrencyResponseFailure(String error);
}
