// Stand-in for Tapjoy's com.tapjoy.TJOffersListener (the Tapjoy SDK is not served).
package com.tapjoy;

public interface TJOffersListener {
    void onOffersResponse();

    void onOffersResponseFailure(String error);
}
