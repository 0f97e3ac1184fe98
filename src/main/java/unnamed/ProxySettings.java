package unnamed;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Settings of the Google data-saving proxy, as the remote config sends them. They are kept in
 * the preferences, so HttpService finds them when it is built at the next start.
 */
public class ProxySettings {

    public static boolean isGoogleProxyEnabled() {
        return Prefs.getBoolean("google-proxy-enable", false);
    }

    public static void setGoogleProxyEnabled(boolean enabled) {
        Prefs.putBoolean("google-proxy-enable", enabled);
    }

    public static String getGoogleProxyAuth() {
        return Prefs.getString("google-proxy-auth", "");
    }

    public static void setGoogleProxyAuth(String auth) {
        Prefs.putString("google-proxy-auth", auth);
    }

    public static String getGoogleProxyTokenSuffix() {
        return Prefs.getString("google-proxy-token-suffix", "");
    }

    public static void setGoogleProxyTokenSuffix(String suffix) {
        Prefs.putString("google-proxy-token-suffix", suffix);
    }

    /**
     * "host:port" entries; stored joined by commas.
     */
    public static Set<String> getGoogleProxyAddrs() {
        String joined = Prefs.getString("google-proxy-addrs", "");
        Set<String> addrs = new HashSet<>();
        if (!TextUtils.isEmpty(joined)) {
            addrs.addAll(Arrays.asList(joined.split(",")));
        }
        return addrs;
    }

    public static void setGoogleProxyAddrs(Set<String> addrs) {
        Prefs.putString("google-proxy-addrs", TextUtils.join(",", addrs));
    }

    /**
     * Stored as a JSON object; an unreadable value gives no headers.
     */
    public static Map<String, String> getGoogleProxyHeaders() {
        Map<String, String> headers = new HashMap<>();
        try {
            JSONObject json = new JSONObject(Prefs.getString("google-proxy-headers", "{}"));
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                headers.put(key, json.getString(key));
            }
        } catch (JSONException e) {
            headers.clear();
        }
        return headers;
    }

    public static void setGoogleProxyHeaders(Map<String, String> headers) {
        Prefs.putString("google-proxy-headers", new JSONObject(headers).toString());
    }
}
