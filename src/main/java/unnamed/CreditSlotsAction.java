package unnamed;

import rx.functions.Action1;

/**
 * First step of creditSlots. Its getTotalSlots result is passed on as amount, while slotId holds the
 * credit count.
 */
final class CreditSlotsAction implements Action1 {
    private final SettingsStore slotsManager;
    private final int slotId;

    private CreditSlotsAction(SettingsStore slotsManager, int slotId) {
        this.slotsManager = slotsManager;
        this.slotId = slotId;
    }

    public static Action1 create(SettingsStore slotsManager, int slotId) {
        return new CreditSlotsAction(slotsManager, slotId);
    }

    @Override
    public void call(Object arg) {
        UnlockSlotsAdManager.onSlotsCredited(slotsManager, slotId, (Integer) arg);
    }
}
