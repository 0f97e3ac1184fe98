/*
 * Success handler for fetchUser in initSupersonic: the emitted value, cast to String, becomes the
 * advertising id for initSupersonicWithId on the captured activity.
 */
package unnamed;

import android.app.Activity;
import rx.functions.Action1;

final class InitAdsAction implements Action1 {
    private final Activity activity;

    private InitAdsAction(Activity activity) {
        this.activity = activity;
    }

    public static Action1 create(Activity activity) {
        return new InitAdsAction(activity);
    }

    @Override
    public void call(Object arg) {
        UnlockSlotsAdManager.initSupersonicWithId(activity, (String) arg);
    }
}
