package unnamed;

import com.zalsavel.mangarock.android.app.App;

/**
 * Runs App.enableLogging (an app-config fetch) off the main thread.
 */
public final class EnableLoggingTask implements Runnable {

    private EnableLoggingTask() {
    }

    public static EnableLoggingTask create() {
        return new EnableLoggingTask();
    }

    @Override
    public void run() {
        App.enableLogging();
    }
}
