package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zalsavel.mangarock.android.app.App;

/**
 * Reads the device's active network. getNetworkStatus gives 0 when there is no usable network,
 * 1 when the network may be used, and 2 when only a non-Wi-Fi network is up while the user
 * allows downloads over Wi-Fi only.
 */
public final class NetworkChecker {

    public static final int NO_NETWORK = 0;
    public static final int AVAILABLE = 1;
    public static final int WIFI_REQUIRED = 2;

    private NetworkChecker() {
    }

    /** Null when no network is active. */
    public static NetworkInfo getActiveNetworkInfo() {
        ConnectivityManager manager =
                (ConnectivityManager) App.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isConnected() {
        NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Also true while the network is still connecting. */
    public static boolean isNetworkAvailable() {
        NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isConnectedOrConnecting();
    }

    /**
     * @param honourWifiOnly   whether the Wi-Fi-only download setting applies
     * @param requireConnected whether a network that is still connecting counts as none
     */
    public static int getNetworkStatus(boolean honourWifiOnly, boolean requireConnected) {
        NetworkInfo info = getActiveNetworkInfo();
        if (info == null || !(requireConnected ? info.isConnected() : info.isConnectedOrConnecting())) {
            return NO_NETWORK;
        }
        if (honourWifiOnly && AppSettings.isDownloadWithWifiOnly()
                && info.getType() != ConnectivityManager.TYPE_WIFI) {
            return WIFI_REQUIRED;
        }
        return AVAILABLE;
    }
}
