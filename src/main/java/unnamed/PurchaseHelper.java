/*
 * Runs a premium in-app purchase on top of BillingHelper and reports outcomes through the
 * listeners inherited from PurchaseStrategy. start begins setup, whose listener sets setupDone and
 * notifies actionListener; cleanup queries the inventory for the premium SKU and hands it to
 * itemListener; startPurchase launches the flow, whose listener verifies the purchase and notifies
 * statusListener. Verification calls a Parse cloud function and stores its last result and time in
 * Prefs. stop disposes and nulls billingHelper, so the other billing calls need start first and
 * none may follow stop.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zalsavel.mangarock.android.app.App;
import com.parse.ParseCloud;
import com.parse.ParseException;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class PurchaseHelper extends PurchaseStrategy {
    static final Logger log = Logger.getInstance();

    private static final String TAG = "MRPurchaseHelper";

    BillingHelper billingHelper;
    boolean setupDone;


    public PurchaseHelper(Context context) {
        log.debug(TAG, "Creating IAB helper.");

        // The helper uses the Play IAP public key from AppConfig, and its debug logging follows
        // test mode.
        billingHelper = new BillingHelper(context,
                AppConfig.getGooglePlayIapPublicKey());

        billingHelper.enableDebugLogging(AppConfig.isTestMode());
    }

    BillingHelper.SetupListener setupListener = new BillingHelper.SetupListener() {
        @Override
        public void onSetupFinished(BillingResult result) {
            log.debug(TAG, "Setup finished.");

            if (!result.isSuccess()) {
                log.debug(TAG, "Cannot set up in-app billing: " + result);

                if (actionListener != null)
                    actionListener.onSetupFailure();

                return;
            }

            // stop may have nulled billingHelper before setup finished; then setupDone stays false
            // and no listener is called.
            if (billingHelper == null) return;

            setupDone = true;

            log.debug(TAG, "Setup successful");

            if (actionListener != null)
                actionListener.onSetupSuccess();
        }
    };

    BillingHelper.InventoryListener inventoryListener = new BillingHelper.InventoryListener() {
        @Override
        public void onQueryInventoryFinished(BillingResult result, Inventory inv) {
            log.infoWithTag(TAG, "Query inventory finished.");

            // Both outcomes go to itemListener, so a listener swapped in by setResultCallback
            // hears exactly one of them per query reply.
            if (result.isFailure()) {
                //failure
                log.debug(TAG, "Failed to query inventory: " + result);

                if (itemListener != null)
                    itemListener.onInventoryFailed(inv);

                return;
            }

            log.infoWithTag(TAG, "Query inventory was successful.");

            if (itemListener != null)
                itemListener.onInventoryLoaded(inv);
        }
    };

    BillingHelper.PurchaseListener purchaseListener = new BillingHelper.PurchaseListener() {
        @Override
        public void onPurchaseFinished(BillingResult result, Purchase purchase) {
            log.infoWithTag(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

            int code = result.getResponse();

            // A response of 7 counts as success only if the purchase still verifies with the
            // server; otherwise control continues to the checks below.
            if (code == 7 &&
                    verifyPurchase(purchase, false)) {
                // already purchased
                log.infoWithTag(TAG, "Purchased already.");

                if (statusListener != null)
                    statusListener.onPurchaseSuccess();

                return;
            }

            if (result.isFailure()) {
                // The flag passed to onPurchaseFailure is true only for response code -1005.
                if (statusListener != null)
                    statusListener.onPurchaseFailure(code == -1005);

                return;
            }

            // A successful flow still fails here when the server does not report the purchase as
            // verified, as with an empty developer payload.
            if (!verifyPurchase(purchase, false)) {
                log.debug(TAG, "Verify developer payload failed.");

                if (statusListener != null)
                    statusListener.onPurchaseFailure(false);

                return;
            }

            log.infoWithTag(TAG, "Purchase successful.");

            // Only the premium SKU reaches onPurchaseSuccess; other SKUs end with no callback, and
            // the payload is saved only when statusListener is set.
            if (purchase.getSku().equals(AppSettings.getPremiumSku())) {
                log.infoWithTag(TAG, "Purchase is premium upgrade. Congratulating user.");

                if (statusListener != null) {
                    AppSettings.setDevPayload(purchase.getDeveloperPayload());

                    statusListener.onPurchaseSuccess();
                }
            }
        }
    };


    @Override
    public void start() {
        log.debug(TAG, "Starting setup.");

        try {
            billingHelper.startSetup(setupListener);
        } catch (IllegalStateException e) {
            log.warnWithTag(TAG, e.getMessage());
        }
    }

    @Override
    void stop() {
        // A second stop does nothing, since billingHelper is nulled even when dispose threw
        // IllegalArgumentException.
        if (billingHelper != null) {
            try {
                billingHelper.dispose();
            } catch (IllegalArgumentException e) {
                log.warnWithTag(TAG, "Cannot dispose In-app Purchase Helper: "
                        + e.getMessage());
            }
            billingHelper = null;
        }
    }

    @Override
    boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return billingHelper.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    void cleanup() {
        log.debug(TAG, "Querying inventory");

        // Asks about the premium SKU alone; any exception is printed and not rethrown.
        try {
            billingHelper.queryInventoryAsync(true,
                    Arrays.asList(AppSettings.getPremiumSku()),
                    inventoryListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    void startPurchase(Activity activity) {
        String payload = createDeveloperPayload("buyer@mail.example");
        log.debug(TAG, payload);

        // A null token from PremiumStatus aborts the purchase before the flow launches.
        if (payload == null) return;

        billingHelper.launchPurchaseFlow(activity,
                AppSettings.getPremiumSku(),
                10001,
                purchaseListener,
                payload);
    }

    private String createDeveloperPayload(String username) {
        return PremiumStatus.createToken(false);
    }

    /**
     * Returns false for a null purchase or empty payload; otherwise sends package name, token and
     * payload to the verifyPurchase cloud function, and only the exact reply "verified" counts as
     * success.
     */
    public boolean verifyPurchase(Purchase purchase, boolean cacheOnly) {
        if (purchase == null) return false;

        String payload = purchase.getDeveloperPayload();

        if (TextUtils.isEmpty(payload)) return false;

        final long WORST_GUARANTEE = 259200000L; // three days

        // Fresh means the last server check was under 259200000 ms ago; with no stored timestamp
        // the default 0 makes the difference the whole current time, so the cache is stale.
        boolean usedCache = System.currentTimeMillis()
                - Prefs.getLong("verify-purchase-timestamp", 0L) < WORST_GUARANTEE;

        // Only cacheOnly callers read a fresh cache; all others go to the server.
        if (cacheOnly && usedCache)
            return Prefs.getBoolean("verify-purchase-result", false);

        Map<String, String> params = new HashMap<>();

        params.put("package_name", App.getContext().getPackageName());
        params.put("purchase_token", purchase.getToken());
        params.put("developer_payload", payload);

        log.infoWithTag(TAG, "purchase token:" + purchase.getToken());
        log.infoWithTag(TAG, "developer payload:" + payload);

        try {
            AppUtils.trackEvent("Parse", "Cloud Code", "verifyPurchase", 1);

            String result = ParseCloud.callFunction("verifyPurchase", params);

            log.infoWithTag(TAG, "verify purchase: " + result);

            boolean ret = result.equals("verified");

            // Every completed reply, verified or not, refreshes the stored time and result.
            Prefs.putLong("verify-purchase-timestamp", System.currentTimeMillis());
            Prefs.putBoolean("verify-purchase-result", ret);

            return ret;

        } catch (ParseException e) {
            e.printStackTrace();
        }

        // After a ParseException the last stored result is returned whatever its age, or false if
        // none was stored.
        return Prefs.getBoolean("verify-purchase-result", false);
    }

    /**
     * Still contacts the server when the stored result is older than three days or absent.
     */
    public boolean verifyPurchaseCached(final Purchase purchase) {
        return verifyPurchase(purchase, true);
    }

    @Override
    void setResultCallback(final PurchaseListeners.ResultCallback callback) {
        // The current itemListener is kept so the one-shot listener below can put it back after a
        // single inventory reply.
        final PurchaseListeners.ItemListener previous = itemListener;

        setItemListener(new PurchaseListeners.ItemListener() {
            @Override
            public void onInventoryLoaded(Inventory inv) {
                Purchase iapPurchase = inv.getPurchase(AppSettings.getPremiumSku());

                if (iapPurchase != null)
                    AppSettings.setDevPayload(iapPurchase.getDeveloperPayload());

                // True only when the inventory holds the premium purchase and it verifies, from
                // the cache when fresh.
                boolean result = (iapPurchase != null
                        && verifyPurchaseCached(iapPurchase));

                // The previous listener is restored before the callback runs; on failure it is
                // restored and callback is never called.
                setItemListener(previous);

                callback.onResult(result);
            }

            @Override
            public void onInventoryFailed(Inventory inv) {
                setItemListener(previous);
            }
        });

        //ensure itemListener will be called
        cleanup();
    }
}
