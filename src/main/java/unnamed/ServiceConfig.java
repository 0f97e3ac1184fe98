/*
 * Holds an endpoint's auth provider, scheme and base URL, each set on its own through a setter;
 * nothing here checks or reads them.
 */
package unnamed;

/**
 * An endpoint description: auth set-up, scheme and base host.
 */
public class ServiceConfig {
    /**
     * Holds the AuthProvider and secondaryConfig holds the Scheme, whatever their names say.
     */
    private AuthProvider primaryConfig;
    private Scheme secondaryConfig;
    private String baseUrl;

    public void setPrimaryConfig(AuthProvider primaryConfig) {
        this.primaryConfig = primaryConfig;
    }

    public void setSecondaryConfig(Scheme secondaryConfig) {
        this.secondaryConfig = secondaryConfig;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }
}
