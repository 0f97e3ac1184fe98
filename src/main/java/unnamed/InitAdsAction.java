package unnamed;

import android.app.Activity;

/**
 * Success handler for fetchUser in initSupersonic. The value is used as the advertising id, and
 * the activity is held until it arrives.
 */
final class InitAdsAction implements ResultConsumer {
    private final Activity activity;

    private InitAdsAction(Activity activity) {
        this.activity = activity;
    }

    public static ResultConsumer create(Activity activity) {
        return new InitAdsAction(activity);
    }

    @Override
    public void accept(Object arg) {
        UnlockSlotsAdManager.initSupersonicWithId(activity, (String) arg);
    }
}
