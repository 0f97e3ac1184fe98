// Stand-in for Tapjoy's com.tapjoy.TJViewListener (the Tapjoy SDK is not served).
package com.tapjoy;

public interface TJViewListener {
    void onViewWillOpen(int viewType);

    void onViewDidOpen(int viewType);

    void onViewWillClose(int viewType);

    void onViewDidClose(int viewType);
}
