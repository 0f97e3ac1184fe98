// Stand-in for Tapjoy's com.tapjoy.TJSpendCurrencyListener (the Tapjoy SDK is not served).
package com.tapjoy;

public interface TJSpendCurrencyListener {
    void onSpendCurrencyResponse(String currencyName, int balance);

    void onSpendCurrencyResponseFailure(String error);
}
