/*
 * Builds the dev service config with the DEV provider, HTTP and its base host, and returns REAL as
 * the default app mode.
 */
package unnamed;

public class ServerConfig {
    public static ServiceConfig createDevConfig() {
        ServiceConfig config = new ServiceConfig();
        config.setPrimaryConfig(AuthProvider.DEV);
        config.setSecondaryConfig(Scheme.HTTP);
        config.setBaseUrl("service.example");
        return config;
    }

    public static AppMode getDefaultEnvironment() {
        return AppMode.REAL;
    }
}
