package unnamed;

import com.zalsavel.mangarock.android.screens.unlock_slots.UnlockSlotsFooter;

/**
 * Shows the remaining slot count on the footer. The result must be an Integer.
 */
public final class RemainingSlotsConsumer implements ResultConsumer {
    private final UnlockSlotsFooter footer;

    public static ResultConsumer create(UnlockSlotsFooter footer) {
        return new RemainingSlotsConsumer(footer);
    }

    private RemainingSlotsConsumer(UnlockSlotsFooter footer) {
        this.footer = footer;
    }

    @Override
    public void accept(Object result) {
        footer.setRemainingSlots((Integer) result);
    }
}
