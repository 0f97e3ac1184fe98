package unnamed;

/**
 * Last step of creditSlots. The second getFontSize result becomes creditsAfter for grantSlots.
 */
final class GrantSlotsAction implements ResultConsumer {
    private final int slotId;
    private final Integer credits;
    private final Integer earned;

    private GrantSlotsAction(int slotId, Integer credits, Integer earned) {
        this.slotId = slotId;
        this.credits = credits;
        this.earned = earned;
    }

    public static ResultConsumer create(int slotId, Integer credits, Integer earned) {
        return new GrantSlotsAction(slotId, credits, earned);
    }

    @Override
    public void accept(Object arg) {
        UnlockSlotsAdManager.grantSlots(slotId, credits, earned, (Integer) arg);
    }
}
