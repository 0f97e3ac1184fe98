/*
 * RxJava action that casts each emitted value to Integer and passes it, with the bound fragment,
 * to UnlockSlotsFragment.dispatchSlots; a non-Integer value throws ClassCastException.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens.unlock_slots.UnlockSlotsFragment;
import rx.functions.Action1;


public final class SlotsCountConsumer implements Action1 {
    private final UnlockSlotsFragment fragment;

    private SlotsCountConsumer(UnlockSlotsFragment fragment) {
        this.fragment = fragment;
    }

    public static Action1 create(UnlockSlotsFragment fragment) {
        return new SlotsCountConsumer(fragment);
    }

    @Override
    public void call(Object o) {
        UnlockSlotsFragment.dispatchSlots(fragment, (Integer) o);
    }
}
