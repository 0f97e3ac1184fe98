// Stand-in for Tapjoy's com.tapjoy.TJConnectListener (the Tapjoy SDK is not served).
package com.tapjoy;

public interface TJConnectListener {
    void onConnectSuccess();

    void onConnectFailure();
}
