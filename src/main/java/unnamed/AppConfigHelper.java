package unnamed;

public class AppConfigHelper {
    private static final Logger logger = Logger.getInstance();

    /**
     * Fetches the app config in the background and logs the outcome.
     * @param forceFetching passed on to the config fetch
     */
    public static void updateAppConfig(boolean forceFetching) {
        // The fetch runs through ioTransformer. A false result is not logged, and errors are only
        // logged as warnings.
        ApiClient2.getInstance().getAccountStore()
                .loadAdConfig(forceFetching)
                .compose(SchedulerTransformers.ioTransformer())
                .subscribe(updated -> logConfigUpdated((Boolean) updated), e -> logConfigError((Throwable) e));
    }

    /**
     * Logs only when the fetch reports that the config changed.
     */
    private static void logConfigUpdated(Boolean updated) {
        if (updated) {
            logger.debugWithTag("AppConfigHelper", "App config updated");
        }
    }

    private static void logConfigError(Throwable e) {
        logger.warnWithThrowable("AppConfigHelper", "Could not update app config", e);
    }
}
