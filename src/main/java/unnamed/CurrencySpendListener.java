/*
 * Finishes a Tapjoy spend started by CurrencyBalanceListener: on confirmation the spent amount is
 * added through the user repository's addSlots on the I/O transformer, with the outer listener's
 * context passed to the success handler.
 */
package unnamed;

import android.content.Context;

import com.tapjoy.TJSpendCurrencyListener;

class CurrencySpendListener implements TJSpendCurrencyListener {
    final CurrencyBalanceListener outer;
    final int amount;

    CurrencySpendListener(CurrencyBalanceListener outer, int amount) {
        this.outer = outer;
        this.amount = amount;
    }

    @Override
    public void onSpendCurrencyResponse(String currency, int balance) {
        UnlockSlotsAdManager.logger.infoWithTag("UnlockSlotsHelper", "tapjoy onSpendCurrencyResponse spended=" + amount);
        // Adds the amount captured when the spend began, not the balance Tapjoy returns after it.
        ApiClient2.getInstance()
                .getUserRepository()
                .addSlots(amount)
                .compose(SchedulerTransformers.ioTransformer())
                .subscribe(
                        ContextIntResultConsumer.create(outer.context, amount),
                        ErrorLoggingResultConsumer.get());
    }

    /**
     * A failed spend does nothing, so no slots are added.
     */
    @Override
    public void onSpendCurrencyResponseFailure(String error) {

    }

    /**
     * With no context the dialog is skipped; the CreditsListener is still told, with zero.
     */
    static void creditSlotsIfNeeded(Context context, int slots, Integer ignoreAmount) {
        if (context != null) {
            UnlockSlotsAdManager.showUnlockedSlotsDialog(context, slots);
        }
        if (UnlockSlotsAdManager.listenerRef != null && UnlockSlotsAdManager.listenerRef.get() != null) {
            UnlockSlotsAdManager.listenerRef.get().onCreditsEarned(0);
        }
    }

    static void logCreditError(Throwable error) {
        UnlockSlotsAdManager.logger.warnWithThrowable("UnlockSlotsHelper", "Could not increase slots", error);
    }
}
