package unnamed;

import android.app.Activity;
import android.content.Intent;

/**
 * A store's purchase flow: Google Play billing ({@link PurchaseHelper}) or Amazon
 * ({@link AmazonPurchaseHelper}). Chosen by {@link IapHelperFactory}.
 */
public abstract class PurchaseStrategy {
    PurchaseListeners.ActionListener actionListener;
    PurchaseListeners.ItemListener itemListener;
    PurchaseListeners.StatusListener statusListener;

    abstract void start();

    abstract void stop();

    abstract void cleanup();

    abstract boolean handleActivityResult(int requestCode, int resultCode, Intent data);

    abstract void startPurchase(Activity activity);

    /**
     * Asks the store whether the premium item is owned; the answer goes to callback.
     */
    abstract void setResultCallback(PurchaseListeners.ResultCallback callback);

    public void setActionListener(PurchaseListeners.ActionListener listener) {
        actionListener = listener;
    }

    public void setItemListener(PurchaseListeners.ItemListener listener) {
        itemListener = listener;
    }

    public void setStatusListener(PurchaseListeners.StatusListener listener) {
        statusListener = listener;
    }
}
