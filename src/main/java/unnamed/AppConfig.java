package unnamed;

/**
 * Build-time choices of the app: test mode, the server region, the payment provider, the API
 * addresses and the in-app billing key. The API base address is a setting: the Java system
 * property "mangarock.api.url", else the key "api-base-url" in {@link Prefs}, else the stand-in
 * server on this machine, http://localhost:8085/. Root, query and config addresses derive from it.
 */
public final class AppConfig {

    public enum ServerRegion {
        DEFINITIVE, BETA, UNITED_STATES
    }

    public static final String DEFAULT_API_URL = "http://localhost:8085/";

    private AppConfig() {
    }

    /** Verbose logging of requests, billing and ad SDKs: the system property "mangarock.test.mode". */
    public static boolean isTestMode() {
        return Boolean.getBoolean("mangarock.test.mode");
    }

    /** The system property "mangarock.server.region", else the key "server-region", else DEFINITIVE. */
    public static ServerRegion getServerRegion() {
        return ServerRegion.valueOf(setting("mangarock.server.region", "server-region", ServerRegion.DEFINITIVE.name()));
    }

    /** "google" or "amazon": the system property "mangarock.payment.provider", else the key "payment-provider". */
    public static String getPaymentProvider() {
        return setting("mangarock.payment.provider", "payment-provider", "google");
    }

    /** The Base64 public key of the Google Play billing account: the key "iap-public-key". */
    public static String getGooglePlayIapPublicKey() {
        return setting("mangarock.iap.key", "iap-public-key", "");
    }

    /** The API root, ending in "/". */
    public static String getServerApiRootUrl() {
        String url = setting("mangarock.api.url", "api-base-url", DEFAULT_API_URL);
        return url.endsWith("/") ? url : url + "/";
    }

    public static String getServerApiQueryUrl() {
        return getServerApiRootUrl() + "query/";
    }

    public static String getServerApiConfigUrl() {
        return getServerApiRootUrl() + "config";
    }

    private static String setting(String property, String key, String defValue) {
        String value = System.getProperty(property);
        if (value == null || value.isEmpty()) {
            value = Prefs.getString(key, defValue);
        }
        return value;
    }
}
