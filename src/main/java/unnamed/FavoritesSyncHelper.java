/*
 * Starts a favorites sync through the user repository obtained from ApiClient2 and reports the
 * Boolean result or the error through two singleton consumers, which call back into the logging
 * methods below.
 */
package unnamed;

public class FavoritesSyncHelper {

    private static final Logger logger = Logger.getInstance();

    // Runs the favorites sync off the main thread and only logs the outcome.
    public static void syncFavorites() {
        final SettingsStore userRepo = ApiClient2.getInstance().getUserRepository();
        userRepo.syncFavorites()
                .compose(SchedulerTransformers.<Boolean>ioTransformer())
                .subscribe(SyncResultConsumer.getInstance(), SyncErrorConsumer.getInstance());
    }

    static void logSyncResult(Boolean aBoolean) {
        logger.debugWithTag("SyncHelper", "Syncing favorites to Parse: " + aBoolean);
    }

    static void logSyncError(Throwable throwable) {
        logger.warnWithThrowable("SyncHelper", "Failed to sync favorites to Parse", throwable);
    }
}
