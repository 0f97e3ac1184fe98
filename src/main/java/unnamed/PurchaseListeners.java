package unnamed;

/**
 * Listeners of a {@link PurchaseStrategy}.
 */
public final class PurchaseListeners {

    private PurchaseListeners() {
    }

    /** Setup of the store connection. */
    public interface ActionListener {
        void onSetupSuccess();

        void onSetupFailure();
    }

    /** Owned items and product details. */
    public interface ItemListener {
        void onInventoryLoaded(Inventory inv);

        void onInventoryFailed(Inventory inv);
    }

    /** A purchase started with startPurchase. */
    public interface StatusListener {
        void onPurchaseSuccess();

        void onPurchaseFailure(boolean userCancelled);
    }

    /** Whether the premium item is owned and verified. */
    public interface ResultCallback {
        void onResult(boolean result);
    }
}
