/*
 * Bridges the updateAccount step of the slot-credit chain to UnlockSlotsAdManager.onSlotsUpdated,
 * carrying the slot id and two counts captured earlier.
 */
package unnamed;

import rx.functions.Action1;

/**
 * Third step of creditSlots. It hands the updateAccount result, with balance and amount, to
 * onSlotsUpdated.
 */
final class CheckCreditsAction implements Action1 {
    private final SettingsStore slotsManager;
    private final int slotId;
    private final Integer balance;
    private final Integer amount;

    private CheckCreditsAction(SettingsStore slotsManager, int slotId, Integer balance, Integer amount) {
        this.slotsManager = slotsManager;
        this.slotId = slotId;
        this.balance = balance;
        this.amount = amount;
    }

    public static Action1 create(SettingsStore slotsManager, int slotId, Integer balance, Integer amount) {
        return new CheckCreditsAction(slotsManager, slotId, balance, amount);
    }

    @Override
    public void call(Object arg) {
        // balance lands in onSlotsUpdated's amount parameter and amount in its creditsBefore; the
        // emitted value is cast to Boolean.
        UnlockSlotsAdManager.onSlotsUpdated(slotsManager, slotId, balance, amount, (Boolean) arg);
    }
}
