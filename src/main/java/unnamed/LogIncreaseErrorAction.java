package unnamed;

import android.app.Activity;

/**
 * Error handler for fetchUser. Rather than only logging, it starts Supersonic with ANDROID_ID
 * instead.
 */
final class LogIncreaseErrorAction implements ResultConsumer {
    private final Activity activity;

    private LogIncreaseErrorAction(Activity activity) {
        this.activity = activity;
    }

    public static ResultConsumer create(Activity activity) {
        return new LogIncreaseErrorAction(activity);
    }

    @Override
    public void accept(Object arg) {
        UnlockSlotsAdManager.initSupersonicWithFallbackId(activity, (Throwable) arg);
    }
}
