package unnamed;

import com.zalsavel.mangarock.android.viewer.app.PhotoViewer;

/**
 * Holds no state, so one shared instance serves all callers; each value is cast to Throwable and
 * logged.
 */
public final class ErrorCallback3 implements ResultConsumer {
    private static final ErrorCallback3 INSTANCE
            = new ErrorCallback3();

    private ErrorCallback3() {
    }

    public static ResultConsumer getInstance() {
        return INSTANCE;
    }

    @Override
    public void accept(Object value) {
        PhotoViewer.logThrowable((Throwable) value);
    }
}
