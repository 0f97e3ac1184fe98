package unnamed;

import android.util.Log;

/**
 * The app's one logging facade. Every call ends in the current {@link LogHandler}, which writes to
 * logcat (android.util.Log) until App replaces it with the crash reporter's handler.
 * {@link #getInstance()} is the shared logger whose calls name their own tag; {@link #builder()}
 * makes a logger with a fixed tag.
 */
public class Logger {

    /** Receives every message; error is null for plain messages. */
    public interface LogHandler {
        void log(int priority, String tag, String message, Throwable error);
    }

    private static final Logger INSTANCE = new Logger("MangaRock", false);

    private static volatile LogHandler handler = new LogHandler() {
        @Override
        public void log(int priority, String tag, String message, Throwable error) {
            Log.println(priority, tag, error == null ? message : message + '\n' + Log.getStackTraceString(error));
        }
    };

    private static volatile boolean debugEnabled;

    private final String tag;
    private final boolean debugOnly;

    private Logger(String tag, boolean debugOnly) {
        this.tag = tag;
        this.debugOnly = debugOnly;
    }

    public static Logger getInstance() {
        return INSTANCE;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static void setLogHandler(LogHandler logHandler) {
        handler = logHandler;
    }

    /** Turns on the loggers made with onlyForDebug() and DebugLog. */
    static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    private void write(int priority, String tag, String message, Throwable error) {
        if (debugOnly && !debugEnabled) {
            return;
        }
        handler.log(priority, tag, String.valueOf(message), error);
    }

    /** Formats only when arguments are given, so a lone '%' in a message is kept as it is. */
    private static String format(String message, Object... args) {
        return args == null || args.length == 0 ? message : String.format(message, args);
    }

    // Calls that use this logger's tag

    public void log(String message, Object... args) {
        write(Log.DEBUG, tag, format(message, args), null);
    }

    public void log(Throwable error, String message) {
        write(Log.DEBUG, tag, message, error);
    }

    public void debug(String message, Object... args) {
        write(Log.DEBUG, tag, format(message, args), null);
    }

    public void verbose(String message) {
        write(Log.VERBOSE, tag, message, null);
    }

    public void info(String message, Object... args) {
        write(Log.INFO, tag, format(message, args), null);
    }

    public void warn(String message, Object... args) {
        write(Log.WARN, tag, format(message, args), null);
    }

    public void error(String message) {
        write(Log.ERROR, tag, message, null);
    }

    public void error(Throwable error, String message) {
        write(Log.ERROR, tag, message, error);
    }

    public void logBreadcrumb(String message) {
        write(Log.INFO, tag, message, null);
    }

    // Calls that name their own tag

    public void debug(String tag, String message) {
        write(Log.DEBUG, tag, message, null);
    }

    public void debugWithTag(String tag, String message) {
        write(Log.DEBUG, tag, message, null);
    }

    public void verbose(String tag, String message) {
        write(Log.VERBOSE, tag, message, null);
    }

    public void infoWithTag(String tag, String message) {
        write(Log.INFO, tag, message, null);
    }

    public void warnWithTag(String tag, String message) {
        write(Log.WARN, tag, message, null);
    }

    public void errorWithTag(String tag, String message) {
        write(Log.ERROR, tag, message, null);
    }

    public void warnWithThrowable(String tag, String message, Throwable error) {
        write(Log.WARN, tag, message, error);
    }

    public void error(String tag, String message, Throwable error) {
        write(Log.ERROR, tag, message, error);
    }

    public void errorWithThrowable(String tag, String message, Throwable error) {
        write(Log.ERROR, tag, message, error);
    }

    public void recordException(String tag, String message, Throwable error) {
        write(Log.ERROR, tag, message, error);
    }

    public static final class Builder {
        private String tag = "MangaRock";

        private Builder() {
        }

        public Builder tag(String tag) {
            this.tag = tag;
            return this;
        }

        public Logger build() {
            return new Logger(tag, false);
        }

        /** A logger that writes only while debug logging is on (see DebugLog.init). */
        public Logger onlyForDebug() {
            return new Logger(tag, true);
        }
    }
}
