/*
 * Process-wide holder that hands out the download cache, the task schedule cache and the page URL
 * builder. The single instance is built on first use with the mode from
 * ServerConfig.getDefaultEnvironment; each getter creates its object once with the App context and
 * reuses it until reset. In MOCK and FAILED modes nothing is created and the getters return null.
 */
package unnamed;

import com.zalsavel.mangarock.android.app.App;

public class ServiceProvider {
    private static final Object lock = new Object();
    /**
     * volatile lets the unlocked first check in getInstance see a fully built instance created by
     * another thread.
     */
    private static volatile ServiceProvider instance;
    private AppMode mode;
    private DownloadCache downloadCache;
    private TaskScheduleCache taskCache;
    private PageUrlBuilder pageUrlBuilder;

    private ServiceProvider(AppMode mode) {
        this.mode = mode;
    }

    public static ServiceProvider getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new ServiceProvider(ServerConfig.getDefaultEnvironment());
                }
            }
        }
        return instance;
    }

    public DownloadCache getDownloadCache() {
        if (downloadCache == null) {
            switch (mode) {
                case MOCK:
                case FAILED:
                    break;
                default:
                    downloadCache = new DownloadCacheImpl(App.getContext());
                    break;
            }
        }
        return downloadCache;
    }

    public TaskScheduleCache getTaskCache() {
        if (taskCache == null) {
            switch (mode) {
                case MOCK:
                case FAILED:
                    break;
                default:
                    taskCache = new TaskScheduleCacheImpl(App.getContext());
                    break;
            }
        }
        return taskCache;
    }

    public PageUrlBuilder getPageUrlBuilder() {
        if (pageUrlBuilder == null) {
            switch (mode) {
                case MOCK:
                case FAILED:
                    break;
                default:
                    pageUrlBuilder = new ThumbnailCache(App.getContext());
                    break;
            }
        }
        return pageUrlBuilder;
    }

    /**
     * Clears the three cached objects so the next getter call creates new ones; the mode itself
     * stays.
     */
    public void reset() {
        downloadCache = null;
        taskCache = null;
        pageUrlBuilder = null;
    }
}
