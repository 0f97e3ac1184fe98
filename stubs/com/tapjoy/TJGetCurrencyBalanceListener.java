// Stand-in for Tapjoy's com.tapjoy.TJGetCurrencyBalanceListener (the Tapjoy SDK is not served).
package com.tapjoy;

public interface TJGetCurrencyBalanceListener {
    void onGetCurrencyBalanceResponse(String currencyName, int balance);

    void onGetCurrencyBalanceResponseFailure(String error);
}
