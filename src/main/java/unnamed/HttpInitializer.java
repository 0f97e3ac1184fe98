package unnamed;

import com.google.android.gms.security.ProviderInstaller;
import com.zalsavel.mangarock.android.app.App;

/**
 * One-time set-up before the first HTTP client is built: asks Play services to bring the
 * device's security provider (TLS) up to date. Without Play services the platform provider is
 * kept.
 */
public class HttpInitializer {
    private static boolean initialized = false;

    public static synchronized void initialize() {
        if (initialized) {
            return;
        }
        initialized = true;
        try {
            ProviderInstaller.installIfNeeded(App.getContext());
        } catch (Exception e) {
            Logger.getInstance().warnWithTag("HttpInitializer", "Security provider not updated: " + e.getMessage());
        }
    }
}
