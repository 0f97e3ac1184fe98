/*
 * Action that passes each emission, cast to Integer, to UnlockSlotsFragment.dispatchCredits with
 * the bound fragment; any value that is not an Integer fails the cast.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens.unlock_slots.UnlockSlotsFragment;
import rx.functions.Action1;


public final class SlotsUpdateConsumer implements Action1 {
    private final UnlockSlotsFragment fragment;

    private SlotsUpdateConsumer(UnlockSlotsFragment fragment) {
        this.fragment = fragment;
    }

    public static Action1 create(UnlockSlotsFragment fragment) {
        return new SlotsUpdateConsumer(fragment);
    }

    @Override
    public void call(Object o) {
        UnlockSlotsFragment.dispatchCredits(fragment, (Integer) o);
    }
}
