// Stand-in for Tapjoy's com.tapjoy.TJEarnedCurrencyListener (the Tapjoy SDK is not served).
package com.tapjoy;

public interface TJEarnedCurrencyListener {
    void onEarnedCurrency(String currencyName, int amount);
}
