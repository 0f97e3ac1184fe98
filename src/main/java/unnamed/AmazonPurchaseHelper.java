/*
 * Connects the app's premium upgrade to the Amazon in-app purchasing service and confirms each
 * premium receipt through a Parse cloud function before reporting it. The caller runs start()
 * first, which registers this object as the purchasing listener and asks for user and product
 * data; the answers come back later through the on...Response callbacks. A purchase started with
 * startPurchase() ends in onPurchaseResponse, which tells statusListener whether it succeeded.
 * setResultCallback() asks for past receipts and answers the stored callback from
 * onPurchaseUpdatesResponse. The user id, marketplace and product are static, so once one instance
 * has fetched them, later instances skip those requests.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserData;
import com.amazon.device.iap.model.UserDataResponse;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseInstallation;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;

public class AmazonPurchaseHelper extends PurchaseStrategy implements PurchasingListener {
    static final Logger LOG = Logger.getInstance();
    /**
     * Cached user id, set by onUserDataResponse; while it is null, fetchUserData asks again.
     */
    static String userId = null;
    static String marketplace = null;
    /**
     * Last product returned by a product data request; while it is null, fetchProductInfo requests
     * it again.
     */
    static Product premiumProduct = null;

    /**
     * Callback waiting for the answer to a purchase-updates request; it is cleared once that
     * answer is handled.
     */
    private PurchaseListeners.ResultCallback pendingCallback = null;
    private Context context;

    public AmazonPurchaseHelper(Context context) {
        this.context = context;
    }

    @Override
    void start() {
        // The listener must be registered before the requests below, otherwise their responses
        // would not reach this object.
        PurchasingService.registerListener(context, this);
        fetchUserData();
        fetchProductInfo();
        LOG.infoWithTag("AmazonPurchaseHelper", "onCreate: sandbox mode is:" + PurchasingService.IS_SANDBOX_MODE);
        // Setup is reported as successful at once, before the user or product data has arrived.
        if (actionListener != null)
            actionListener.onSetupSuccess();
    }

    @Override
    void stop() {

    }

    /**
     * Asks for user data only once per process; the answer is cached by onUserDataResponse.
     */
    private void fetchUserData() {
        if (userId == null){
            PurchasingService.getUserData();
        }
    }

    private void fetchProductInfo() {
        LOG.infoWithTag("AmazonPurchaseHelper", "getProductInfo: " + premiumProduct);
        // Asks only for the premium SKU, and only while no product has been cached, so repeated
        // calls cost nothing after the first success.
        if (premiumProduct == null)
        {
            final Set<String> skus = new HashSet<String>();
            skus.add("com.zalsavel.mangarock.sku_premium");
            PurchasingService.getProductData(skus);
        }
    }

    @Override
    boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Amazon purchase results arrive through the listener callbacks, not through activity
        // results, so there is never anything to handle here.
        return false;
    }

    @Override
    void cleanup() {
        // Retries the product request in case an earlier one failed and left the product uncached.
        fetchProductInfo();
    }

    @Override
    void startPurchase(Activity activity) {
        // The outcome is not returned here; it arrives later in onPurchaseResponse.
        PurchasingService.purchase("com.zalsavel.mangarock.sku_premium").toString();
    }

    //region CallBacks
    @Override
    public void onProductDataResponse(ProductDataResponse response) {
        try {
            LOG.infoWithTag("AmazonPurchaseHelper", "onProductDataResponse status=" + response.getRequestStatus() + " json=" + response.toJSON().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        switch (response.getRequestStatus()) {
            case SUCCESSFUL:
                /*
                 * Get all of the unavailable skus that were returned to the user.
                 */
                for (final String s : response.getUnavailableSkus()) {
                    LOG.debugWithTag("AmazonPurchaseHelper", "Unavailable SKU:" + s);
                }

                /*
                 * Get all of the product data that were returned to your user
                 */
                final Map<String, Product> products = response.getProductData();
                // Each returned product overwrites the cached one and the stored price, so the
                // last product in the map wins.
                for (final String key : products.keySet()) {
                    final Product product = products.get(key);
                    LOG.debugWithTag("AmazonPurchaseHelper", String.format("Product: %s\n Type: %s\n SKU: %s\n Price: %s\n Description: %s\n",
                            product.getTitle(), product.getProductType(), product.getSku(), product.getPrice(), product.getDescription()));

                    premiumProduct = product;
                    // Stores the price as a float and the currency as its code string, for display
                    // elsewhere in the app.
                    AppSettings.setPremiumPrice(product.getPrice().getValue().floatValue());
                    AppSettings.setPremiumCurrency(product.getPrice().getCurrency().toString());

                }
                break;

            case FAILED:
                LOG.debugWithTag("AmazonPurchaseHelper", "ProductDataRequestStatus: FAILED");
                break;
        }

    }

    @Override
    public void onPurchaseResponse(PurchaseResponse response) {
        try {
            LOG.debugWithTag("AmazonPurchaseHelper", "onPurchaseResponse " + response.getRequestStatus() + " receipt=" + response.toJSON().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        switch(response.getRequestStatus()) {
            case SUCCESSFUL:
            // An already-owned premium SKU is handled like a new purchase, so a reinstall can
            // unlock premium again once the server accepts the receipt.
            case ALREADY_PURCHASED:
                // use the receipt to verify the purchase on your backend
                if (response.getReceipt().getSku().equals("com.zalsavel.mangarock.sku_premium")
                        && verifyPurchase(response.getReceipt(), response.getUserData())
                        && statusListener != null) {
                    statusListener.onPurchaseSuccess();
                    return;
                }
                break;

            case FAILED:
                LOG.debugWithTag("AmazonPurchaseHelper", "onPurchaseResponse: FAILED");
                break;
            default:
                break;
        }

        // Every path that does not return early ends here, including a receipt that fails
        // verification or has another SKU.
        if (statusListener != null)
            statusListener.onPurchaseFailure(false);
    }

    @Override
    public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse response) {
        // Responses that arrive with no pending callback are ignored.
        if (pendingCallback != null){
            switch (response.getRequestStatus()){
                case SUCCESSFUL:
                    List<Receipt> receiptList = response.getReceipts();
                    for (Receipt receipt : receiptList){
                        // Canceled receipts are skipped; only an active premium receipt that the
                        // server accepts counts.
                        if (receipt.getSku().equals("com.zalsavel.mangarock.sku_premium") && !receipt.isCanceled()){
                            if (verifyPurchase(receipt, response.getUserData())) {
                                pendingCallback.onResult(true);
                                pendingCallback = null;
                            }
                        }
                    }

                    // No verified receipt was found, so the callback receives false.
                    if (pendingCallback != null) {
                        pendingCallback.onResult(false);
                    }
                    break;
                default:
                    break;
            }

            // The callback is cleared on every status, so a failed request drops it without
            // calling it.
            pendingCallback = null;

        }
    }

    /**
     * Sends the receipt, the user data and the Parse installation id to the cloud function and
     * blocks until it answers; only the exact reply "Ok" counts as valid.
     */
    private boolean verifyPurchase(Receipt receipt, UserData user){
        boolean result;
        HashMap<String, String> params = new HashMap<>();
        params.put("receipt", receipt.toJSON().toString());
        params.put("user", user.toJSON().toString());
        params.put("device", ParseInstallation.getCurrentInstallation().getObjectId());
        try {
            AppUtils.trackEvent("Parse", "Cloud Code", "verifyAmazonIAP", 1);
            String resultStr = (String) ParseCloud.callFunction("verifyAmazonIAP", params);
            LOG.infoWithTag("AmazonPurchaseHelper", "verify purchase: " + resultStr);
            result = resultStr.equals("Ok");
            // The latest server verdict is saved so it can be reused when the cloud call fails
            // later.
            Prefs.putBoolean("verify-purchase-result", result);
        } catch (ParseException e) {
            // The saved flag is one value for all receipts, and it is false if no verification has
            // ever completed.
            e.printStackTrace();
            // check is we have saved previous verification results
            result = Prefs.getBoolean("verify-purchase-result", false);
        }

        return result;
    }

    @Override
    public void onUserDataResponse(UserDataResponse response) {
        switch (response.getRequestStatus()) {
            case SUCCESSFUL:
                // Caching these values stops fetchUserData from asking again.
                userId = response.getUserData().getUserId();
                marketplace = response.getUserData().getMarketplace();
                break;

            case FAILED:
            // Failures leave the cache null, so the next start() asks again.
            case NOT_SUPPORTED:
                break;
        }
    }
    //endregion

    @Override
    void setResultCallback(PurchaseListeners.ResultCallback callback) {
        // The callback must be stored before the request, because onPurchaseUpdatesResponse uses
        // it to decide whether to act.
        pendingCallback = callback;
        // Passing true asks for the full receipt history rather than only the changes since the
        // last request.
        PurchasingService.getPurchaseUpdates(true);
    }
}
