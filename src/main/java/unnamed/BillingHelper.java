/*
 * Drives in-app purchases through the store's billing service. startSetup binds the service and
 * checks in-app support, and the guarded operations refuse to run until that succeeds or after
 * dispose. A purchase starts with a buy intent from the service and ends when the hosting activity
 * hands its result to handleActivityResult. That call is matched by the saved request code, then
 * parses and signature-checks the data before calling the saved listener. Inventory queries page
 * through owned purchases, drop unverified ones, may fetch SKU details, and report on the main
 * thread.
 */
package unnamed;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * In-app billing (version 3) over the store's billing service, bound with the action
 * "com.android.vending.billing.InAppBillingService.BIND" in this app's package. Purchases count
 * only when their signature verifies against the account's public key given at construction; with
 * no key nothing verifies.
 */
public class BillingHelper {
    static final Logger log = Logger.getInstance();
    private static final String TAG = "BillingHelper";

    /**
     * Response codes sent by the billing service itself.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
    public static final int BILLING_RESPONSE_RESULT_DEVELOPER_ERROR = 5;
    public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
    public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

    /**
     * Negative codes made by this helper for client-side failures, kept apart from the service's
     * non-negative codes.
     */
    public static final int RESULT_REMOTE_EXCEPTION = -1001;
    public static final int RESULT_BAD_RESPONSE = -1002;
    public static final int RESULT_VERIFICATION_FAILED = -1003;
    public static final int RESULT_SEND_INTENT_FAILED = -1004;
    public static final int RESULT_USER_CANCELLED = -1005;
    public static final int RESULT_UNKNOWN_PURCHASE_RESPONSE = -1006;
    public static final int RESULT_MISSING_TOKEN = -1007;
    public static final int RESULT_UNKNOWN_ERROR = -1008;

    public static final String ITEM_TYPE_INAPP = "inapp";

    static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    /**
     * Bundle keys for the service's requests and replies; they must match the service's spelling
     * exactly.
     */
    static final String RESPONSE_CODE = "RESPONSE_CODE";
    static final String RESPONSE_GET_SKU_DETAILS_LIST = "DETAILS_LIST";
    static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
    static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
    static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
    static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";
    static final String GET_SKU_DETAILS_ITEM_LIST = "ITEM_ID_LIST";

    public interface SetupListener {
        void onSetupFinished(BillingResult result);
    }

    public interface InventoryListener {
        void onQueryInventoryFinished(BillingResult result, Inventory inv);
    }

    public interface PurchaseListener {
        void onPurchaseFinished(BillingResult result, Purchase purchase);
    }

    /**
     * Application context, so the helper holds no activity; dispose sets it to null.
     */
    Context context;
    String publicKey;
    boolean debugLogging;
    /**
     * setupDone becomes true only after the service connects and reports in-app support. Nothing
     * in the helper resets disposed once set.
     */
    boolean setupDone;
    boolean disposed;
    /**
     * Null until onServiceConnected, and null again after a disconnect or dispose.
     */
    IInAppBillingService service;
    ServiceConnection serviceConnection;

    /**
     * State of the one purchase in flight. A second launchPurchaseFlow overwrites it, so only the
     * latest listener hears a result.
     */
    int requestCode;
    String purchasingItemType;
    PurchaseListener purchaseListener;

    public BillingHelper(Context ctx, String base64PublicKey) {
        context = ctx.getApplicationContext();
        publicKey = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        debugLogging = enable;
    }

    public void startSetup(final SetupListener listener) {
        checkNotDisposed();
        // Setup may run only once per helper.
        if (setupDone) throw new IllegalStateException("Billing helper is already set up.");

        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                logDebug("Billing service disconnected.");
                service = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // A connection that arrives after dispose is ignored, so a disposed helper never
                // gets a service again.
                if (disposed) return;
                service = IInAppBillingService.Stub.asInterface(binder);
                String packageName = context.getPackageName();
                try {
                    // Asks about API version 3 for the inapp item type. Any non-OK code goes to
                    // the listener and leaves setupDone false.
                    int response = service.isBillingSupported(3, packageName, ITEM_TYPE_INAPP);
                    if (response != BILLING_RESPONSE_RESULT_OK) {
                        if (listener != null) listener.onSetupFinished(new BillingResult(response,
                                "Error checking for billing v3 support."));
                        return;
                    }
                    setupDone = true;
                } catch (RemoteException e) {
                    if (listener != null) listener.onSetupFinished(new BillingResult(RESULT_REMOTE_EXCEPTION,
                            "RemoteException while setting up in-app billing."));
                    return;
                }
                if (listener != null) listener.onSetupFinished(new BillingResult(BILLING_RESPONSE_RESULT_OK,
                        "Setup successful."));
            }
        };

        Intent serviceIntent = new Intent(BIND_ACTION);
        serviceIntent.setPackage(context.getPackageName());
        boolean bound = false;
        // Binding is tried only when some service resolves the intent. If nothing resolves or
        // binding fails, serviceConnection is cleared so dispose will not unbind it, and the
        // listener hears BILLING_UNAVAILABLE at once.
        if (!context.getPackageManager().queryIntentServices(serviceIntent, 0).isEmpty()) {
            bound = context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        }
        if (!bound) {
            serviceConnection = null;
        }
        if (!bound && listener != null) {
            listener.onSetupFinished(new BillingResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device."));
        }
    }

    public void dispose() {
        logDebug("Disposing.");
        setupDone = false;
        // serviceConnection is non-null only after a successful bind.
        if (serviceConnection != null && context != null) {
            context.unbindService(serviceConnection);
        }
        disposed = true;
        context = null;
        serviceConnection = null;
        service = null;
        purchaseListener = null;
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, PurchaseListener listener,
                                   String extraData) {
        checkNotDisposed();
        checkSetupDone("launchPurchaseFlow");
        BillingResult result;
        try {
            Bundle buyIntentBundle = service.getBuyIntent(3, context.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
            // A bundle without RESPONSE_CODE counts as OK; see getResponseCode.
            int response = getResponseCode(buyIntentBundle);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                log.warnWithTag(TAG, "Unable to buy item, Error response: " + getResponseDesc(response));
                result = new BillingResult(response, "Unable to buy item");
                if (listener != null) listener.onPurchaseFinished(result, null);
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
            // Request code and listener are saved only once a buy intent exists, so
            // handleActivityResult answers only to this flow.
            this.requestCode = requestCode;
            purchaseListener = listener;
            purchasingItemType = ITEM_TYPE_INAPP;
            // The outcome arrives later in the activity's onActivityResult, which must pass it on
            // to handleActivityResult.
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            result = new BillingResult(RESULT_SEND_INTENT_FAILED, "Failed to send intent.");
            if (listener != null) listener.onPurchaseFinished(result, null);
        } catch (RemoteException e) {
            result = new BillingResult(RESULT_REMOTE_EXCEPTION, "Remote exception while starting purchase flow");
            if (listener != null) listener.onPurchaseFinished(result, null);
        }
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes return false before any checks or callbacks, so the
        // caller can handle them itself. True means the result was consumed.
        if (requestCode != this.requestCode) return false;
        checkNotDisposed();
        checkSetupDone("handleActivityResult");

        BillingResult result;
        if (data == null) {
            result = new BillingResult(RESULT_BAD_RESPONSE, "Null data in billing result.");
            if (purchaseListener != null) purchaseListener.onPurchaseFinished(result, null);
            return true;
        }

        int responseCode = getResponseCode(data.getExtras());
        String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
        String dataSignature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);

        // RESULT_OK with code 0 is a completed purchase. RESULT_OK with any other code reports
        // that code. RESULT_CANCELED becomes RESULT_USER_CANCELLED, and anything else is an
        // unknown response.
        if (resultCode == Activity.RESULT_OK && responseCode == BILLING_RESPONSE_RESULT_OK) {
            if (purchaseData == null || dataSignature == null) {
                result = new BillingResult(RESULT_UNKNOWN_ERROR, "IAB returned null purchaseData or dataSignature");
                if (purchaseListener != null) purchaseListener.onPurchaseFinished(result, null);
                return true;
            }
            Purchase purchase;
            try {
                purchase = new Purchase(purchasingItemType, purchaseData, dataSignature);
            } catch (JSONException e) {
                result = new BillingResult(RESULT_BAD_RESPONSE, "Failed to parse purchase data.");
                if (purchaseListener != null) purchaseListener.onPurchaseFinished(result, null);
                return true;
            }
            // Parsing comes first so the message can name the SKU. A purchase that fails
            // verification still reaches the listener, but with RESULT_VERIFICATION_FAILED.
            if (!verifySignature(purchaseData, dataSignature)) {
                result = new BillingResult(RESULT_VERIFICATION_FAILED, "Signature verification failed for sku " + purchase.getSku());
                if (purchaseListener != null) purchaseListener.onPurchaseFinished(result, purchase);
                return true;
            }
            if (purchaseListener != null) {
                purchaseListener.onPurchaseFinished(new BillingResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
            }
        } else if (resultCode == Activity.RESULT_OK) {
            result = new BillingResult(responseCode, "Problem purchashing item.");
            if (purchaseListener != null) purchaseListener.onPurchaseFinished(result, null);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            result = new BillingResult(RESULT_USER_CANCELLED, "User canceled.");
            if (purchaseListener != null) purchaseListener.onPurchaseFinished(result, null);
        } else {
            result = new BillingResult(RESULT_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response.");
            if (purchaseListener != null) purchaseListener.onPurchaseFinished(result, null);
        }
        return true;
    }

    /**
     * Queries owned items (and, when asked, the details of moreSkus) off the main thread and hands
     * the inventory to the listener on the main thread.
     */
    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus,
                                    final InventoryListener listener) {
        // Tied to the main looper, so the callback runs on the main thread whichever thread calls
        // this.
        final Handler handler = new Handler(Looper.getMainLooper());
        checkNotDisposed();
        checkSetupDone("queryInventory");
        // The blocking service calls run on a new plain thread for each query.
        new Thread(new Runnable() {
            @Override
            public void run() {
                BillingResult result = new BillingResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
                Inventory inv = null;
                try {
                    inv = queryInventory(querySkuDetails, moreSkus);
                } catch (BillingException ex) {
                    result = ex.getResult();
                }
                // On a BillingException, its result is reported with a null inventory.
                final BillingResult result2 = result;
                final Inventory inv2 = inv;
                // If dispose happened while the query ran, no callback is posted.
                if (!disposed && listener != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onQueryInventoryFinished(result2, inv2);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Blocks the calling thread. Remote and JSON failures become a BillingException with the
     * helper's negative code; a non-OK reply becomes one with the service's code.
     */
    Inventory queryInventory(boolean querySkuDetails, List<String> moreSkus) throws BillingException {
        checkNotDisposed();
        try {
            Inventory inv = new Inventory();
            int r = queryPurchases(inv);
            if (r != BILLING_RESPONSE_RESULT_OK) {
                throw new BillingException(r, "Error refreshing inventory (querying owned items).");
            }
            if (querySkuDetails) {
                r = querySkuDetails(inv, moreSkus);
                if (r != BILLING_RESPONSE_RESULT_OK) {
                    throw new BillingException(r, "Error refreshing inventory (querying prices of items).");
                }
            }
            return inv;
        } catch (RemoteException e) {
            throw new BillingException(RESULT_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.", e);
        } catch (JSONException e) {
            throw new BillingException(RESULT_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.", e);
        }
    }

    /**
     * Each page request passes the token from the previous page, starting with null, until a reply
     * has no token or an empty one. Returns the first non-OK code, or RESULT_BAD_RESPONSE when a
     * page lacks either list. Purchases added from earlier pages stay in inv.
     */
    int queryPurchases(Inventory inv) throws JSONException, RemoteException {
        String continueToken = null;
        do {
            Bundle ownedItems = service.getPurchases(3, context.getPackageName(), ITEM_TYPE_INAPP, continueToken);
            int response = getResponseCode(ownedItems);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                return response;
            }
            ArrayList<String> purchaseDataList = ownedItems.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
            ArrayList<String> signatureList = ownedItems.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);
            if (purchaseDataList == null || signatureList == null) {
                return RESULT_BAD_RESPONSE;
            }
            // The two lists are read in pairs by index. A purchase that fails verification is
            // logged and left out, rather than failing the query.
            for (int i = 0; i < purchaseDataList.size(); ++i) {
                String purchaseData = purchaseDataList.get(i);
                String signature = signatureList.get(i);
                if (verifySignature(purchaseData, signature)) {
                    inv.addPurchase(new Purchase(ITEM_TYPE_INAPP, purchaseData, signature));
                } else {
                    log.warnWithTag(TAG, "Purchase signature verification FAILED.");
                }
            }
            continueToken = ownedItems.getString(INAPP_CONTINUATION_TOKEN);
        } while (!TextUtils.isEmpty(continueToken));
        return BILLING_RESPONSE_RESULT_OK;
    }

    int querySkuDetails(Inventory inv, List<String> moreSkus) throws RemoteException, JSONException {
        // Asks for details of the owned SKUs plus moreSkus, without duplicates. Owned [a] with
        // moreSkus [a, b] gives [a, b]. With nothing to ask, no service call is made.
        ArrayList<String> skuList = new ArrayList<String>(inv.getPurchasedSkus(ITEM_TYPE_INAPP));
        if (moreSkus != null) {
            for (String sku : moreSkus) {
                if (!skuList.contains(sku)) skuList.add(sku);
            }
        }
        if (skuList.isEmpty()) {
            return BILLING_RESPONSE_RESULT_OK;
        }
        Bundle querySkus = new Bundle();
        querySkus.putStringArrayList(GET_SKU_DETAILS_ITEM_LIST, skuList);
        Bundle skuDetails = service.getSkuDetails(3, context.getPackageName(), ITEM_TYPE_INAPP, querySkus);
        // A reply without the details list is an error even when its code reads OK; in that case
        // RESULT_BAD_RESPONSE replaces the OK.
        if (!skuDetails.containsKey(RESPONSE_GET_SKU_DETAILS_LIST)) {
            int response = getResponseCode(skuDetails);
            return response != BILLING_RESPONSE_RESULT_OK ? response : RESULT_BAD_RESPONSE;
        }
        for (String json : skuDetails.getStringArrayList(RESPONSE_GET_SKU_DETAILS_LIST)) {
            inv.addSkuDetails(new SkuDetails(ITEM_TYPE_INAPP, json));
        }
        return BILLING_RESPONSE_RESULT_OK;
    }

    /**
     * SHA1withRSA over the signed data with the account's public key. No key, no verified purchase.
     */
    boolean verifySignature(String signedData, String signature) {
        // An empty key, data or signature fails at once. Any decoding or crypto exception is
        // logged and also counts as not verified.
        if (TextUtils.isEmpty(publicKey) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
            return false;
        }
        try {
            byte[] decodedKey = Base64.decode(publicKey, Base64.DEFAULT);
            // The key is read as Base64 of an X.509-encoded RSA public key; the signature is
            // Base64 of the signature bytes.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(decodedKey));
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            sig.update(signedData.getBytes());
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            log.warnWithTag(TAG, "Signature check failed: " + e.getMessage());
            return false;
        }
    }

    static int getResponseCode(Bundle b) {
        // A null bundle or a missing code is read as OK. The code may come as Integer or Long; any
        // other type maps to RESULT_UNKNOWN_ERROR.
        Object o = b == null ? null : b.get(RESPONSE_CODE);
        if (o == null) return BILLING_RESPONSE_RESULT_OK;
        if (o instanceof Integer) return (Integer) o;
        if (o instanceof Long) return (int) ((Long) o).longValue();
        return RESULT_UNKNOWN_ERROR;
    }

    static String getResponseDesc(int code) {
        switch (code) {
            case BILLING_RESPONSE_RESULT_OK: return "0:OK";
            case BILLING_RESPONSE_RESULT_USER_CANCELED: return "1:User Canceled";
            case BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE: return "3:Billing Unavailable";
            case BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE: return "4:Item unavailable";
            case BILLING_RESPONSE_RESULT_DEVELOPER_ERROR: return "5:Developer Error";
            case BILLING_RESPONSE_RESULT_ERROR: return "6:Error";
            case BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED: return "7:Item Already Owned";
            case BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED: return "8:Item not owned";
            case RESULT_REMOTE_EXCEPTION: return "-1001:Remote exception during initialization";
            case RESULT_BAD_RESPONSE: return "-1002:Bad response received";
            case RESULT_VERIFICATION_FAILED: return "-1003:Purchase signature verification failed";
            case RESULT_SEND_INTENT_FAILED: return "-1004:Send intent failed";
            case RESULT_USER_CANCELLED: return "-1005:User cancelled";
            case RESULT_UNKNOWN_PURCHASE_RESPONSE: return "-1006:Unknown purchase response";
            case RESULT_MISSING_TOKEN: return "-1007:Missing token";
            // Codes without a case, RESULT_UNKNOWN_ERROR among them, print as the number followed
            // by ":Unknown error".
            default: return code + ":Unknown error";
        }
    }

    void checkNotDisposed() {
        if (disposed) throw new IllegalStateException("Billing helper was disposed of, so it cannot be used.");
    }

    void checkSetupDone(String operation) {
        if (!setupDone) {
            throw new IllegalStateException("Billing helper is not set up. Can't perform operation: " + operation);
        }
    }

    void logDebug(String msg) {
        // Debug output stays off unless enableDebugLogging(true) was called.
        if (debugLogging) log.debug(TAG, msg);
    }
}
