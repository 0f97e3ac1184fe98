/*
 * Feeds the second getTotalSlots reading, with the values captured earlier, into
 * UnlockSlotsAdManager.grantSlots to end the slot-credit chain.
 */
package unnamed;

import rx.functions.Action1;

/**
 * Last step of creditSlots. The second getTotalSlots result becomes creditsAfter for grantSlots.
 */
final class GrantSlotsAction implements Action1 {
    private final int slotId;
    private final Integer credits;
    private final Integer earned;

    private GrantSlotsAction(int slotId, Integer credits, Integer earned) {
        this.slotId = slotId;
        this.credits = credits;
        this.earned = earned;
    }

    public static Action1 create(int slotId, Integer credits, Integer earned) {
        return new GrantSlotsAction(slotId, credits, earned);
    }

    @Override
    public void call(Object arg) {
        // credits fills grantSlots' amount and earned its creditsBefore; a null emission would
        // fail on unboxing there.
        UnlockSlotsAdManager.grantSlots(slotId, credits, earned, (Integer) arg);
    }
}
