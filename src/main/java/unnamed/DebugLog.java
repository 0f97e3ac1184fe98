package unnamed;

/**
 * Static debug prints under the tag "DebugLog". They are dropped until init() has run, which App
 * does outside test mode; they go through the same handler as every Logger.
 */
public final class DebugLog {

    private static final Logger LOG = Logger.builder().tag("DebugLog").onlyForDebug();

    private DebugLog() {
    }

    public static void init() {
        Logger.setDebugEnabled(true);
    }

    public static void log(String message, Object... args) {
        LOG.log(message, args);
    }

    public static void log(Throwable error, String message) {
        LOG.log(error, message);
    }

    public static void error(Throwable error, String message) {
        LOG.error(error, message);
    }
}
