/*
 * Error handler for fetchUser in initSupersonic: rather than stopping,
 * initSupersonicWithFallbackId logs the error and initializes Supersonic with the device's Android
 * id.
 */
package unnamed;

import android.app.Activity;
import rx.functions.Action1;

final class LogIncreaseErrorAction implements Action1 {
    private final Activity activity;

    private LogIncreaseErrorAction(Activity activity) {
        this.activity = activity;
    }

    public static Action1 create(Activity activity) {
        return new LogIncreaseErrorAction(activity);
    }

    @Override
    public void call(Object arg) {
        UnlockSlotsAdManager.initSupersonicWithFallbackId(activity, (Throwable) arg);
    }
}
