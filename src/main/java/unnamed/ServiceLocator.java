/*
 * Builds one locator on first request under a static lock, and that locator builds its
 * MangaService, a MangaRockApi, on the first getService call.
 */
package unnamed;

/**
 * Hands out the one MangaService of the process.
 */
public class ServiceLocator {
    private static final Object lock = new Object();
    private static ServiceLocator instance;
    private MangaService service;

    public static ServiceLocator getInstance() {
        // Locking before the null check keeps two threads from each building a locator.
        synchronized (lock) {
            if (instance == null) {
                instance = new ServiceLocator();
            }
            return instance;
        }
    }

    /**
     * Synchronized on the locator, so concurrent first calls share one MangaRockApi.
     */
    public synchronized MangaService getService() {
        if (service == null) {
            service = new MangaRockApi();
        }
        return service;
    }
}
