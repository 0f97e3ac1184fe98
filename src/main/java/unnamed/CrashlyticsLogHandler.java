package unnamed;

import com.crashlytics.android.Crashlytics;

/**
 * Log handler that forwards messages to the crash reporter's log (which also writes them to
 * logcat) and reports the throwables of messages that carry one.
 */
public final class CrashlyticsLogHandler implements Logger.LogHandler {

    private CrashlyticsLogHandler() {
    }

    public static Logger.LogHandler create() {
        return new CrashlyticsLogHandler();
    }

    @Override
    public void log(int priority, String tag, String message, Throwable error) {
        Crashlytics.log(priority, tag, message);
        if (error != null) {
            Crashlytics.logException(error);
        }
    }
}
