package unnamed;

import android.content.Context;

/**
 * Recent-read helpers used after sign-in.
 */
public final class RecentHelper {

    private static final Logger logger = Logger.getInstance();

    private RecentHelper() {
    }

    /**
     * Syncs the recent reads with the server for the user just signed in. The result is only
     * logged.
     */
    public static void syncViewerRecent(Context context) {
        ApiClient2.getInstance()
                .getRecentRepository()
                .syncRecents()
                .compose(SchedulerTransformers.ioTransformer())
                .subscribe(
                        recents -> logger.infoWithTag("RecentHelper", "Synced recent reads"),
                        error -> logger.warnWithThrowable("RecentHelper", "Failed to sync recent reads", (Throwable) error));
    }
}
