/*
 * Rx callback that unboxes each emitted value as an Integer and passes it to the captured footer's
 * setRemainingSlots. A value that is not an Integer throws ClassCastException.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens.unlock_slots.UnlockSlotsFooter;
import rx.functions.Action1;

public final class RemainingSlotsConsumer implements Action1 {
    private final UnlockSlotsFooter footer;

    public static Action1 create(UnlockSlotsFooter footer) {
        return new RemainingSlotsConsumer(footer);
    }

    private RemainingSlotsConsumer(UnlockSlotsFooter footer) {
        this.footer = footer;
    }

    @Override
    public void call(Object result) {
        footer.setRemainingSlots((Integer) result);
    }
}
