package unnamed;

import rx.functions.Action1;

/**
 * Second step of creditSlots. The addRewardCredits result is passed on as creditsBefore, together
 * with slotId and amount.
 */
final class UpdateAccountAction implements Action1 {
    private final SettingsStore slotsManager;
    private final int slotId;
    private final Integer amount;

    private UpdateAccountAction(SettingsStore slotsManager, int slotId, Integer amount) {
        this.slotsManager = slotsManager;
        this.slotId = slotId;
        this.amount = amount;
    }

    public static Action1 create(SettingsStore slotsManager, int slotId, Integer amount) {
        return new UpdateAccountAction(slotsManager, slotId, amount);
    }

    @Override
    public void call(Object arg) {
        UnlockSlotsAdManager.onCreditsLoaded(slotsManager, slotId, amount, (Integer) arg);
    }
}
