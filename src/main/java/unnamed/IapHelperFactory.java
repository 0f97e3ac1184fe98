package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Builds the purchase flow of the store named by {@link AppConfig#getPaymentProvider()} ("amazon"
 * or Google Play otherwise) and keeps the premium flag in line with what that store and the server
 * confirm.
 */
public final class IapHelperFactory {
    static final Logger log = Logger.getInstance();

    private IapHelperFactory() {
    }

    public static PurchaseStrategy create(Context context) {
        if ("amazon".equals(AppConfig.getPaymentProvider())) {
            return new AmazonPurchaseHelper(context);
        }
        return new PurchaseHelper(context);
    }

    /**
     * At start-up: asks the store whether the premium item is owned and verified, stores the
     * answer as the premium flag, then releases the store connection.
     */
    public static void setupIapHelper(Activity activity) {
        final PurchaseStrategy helper = create(activity);
        helper.setActionListener(new PurchaseListeners.ActionListener() {
            @Override
            public void onSetupSuccess() {
                helper.setResultCallback(new PurchaseListeners.ResultCallback() {
                    @Override
                    public void onResult(boolean result) {
                        log.infoWithTag("IapHelperFactory", "Premium owned: " + result);
                        Prefs.putBoolean("verify-purchase-result", result);
                        helper.stop();
                    }
                });
            }

            @Override
            public void onSetupFailure() {
                log.infoWithTag("IapHelperFactory", "Store setup failed");
                helper.stop();
            }
        });
        helper.start();
    }

    /**
     * Connects helper to its store; listener hears the setup result.
     */
    public static void start(PurchaseStrategy helper, PurchaseListeners.ActionListener listener) {
        helper.setActionListener(listener);
        helper.start();
    }

    public static void startPurchase(PurchaseStrategy helper, Activity activity, PurchaseListeners.StatusListener listener) {
        helper.setStatusListener(listener);
        helper.startPurchase(activity);
    }

    public static boolean handleActivityResult(PurchaseStrategy helper, int requestCode, int resultCode, Intent data) {
        return helper.handleActivityResult(requestCode, resultCode, data);
    }

    public static void stop(PurchaseStrategy helper) {
        helper.stop();
    }
}
