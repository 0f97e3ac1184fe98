/*
 * Error action that casts the emitted value to Throwable and hands it, with the fragment bound at
 * creation, to UnlockSlotsFragment.dispatchSlotsError.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens.unlock_slots.UnlockSlotsFragment;
import rx.functions.Action1;


public final class SlotsErrorConsumer implements Action1 {
    private final UnlockSlotsFragment fragment;

    private SlotsErrorConsumer(UnlockSlotsFragment fragment) {
        this.fragment = fragment;
    }

    public static Action1 create(UnlockSlotsFragment fragment) {
        return new SlotsErrorConsumer(fragment);
    }

    @Override
    public void call(Object o) {
        UnlockSlotsFragment.dispatchSlotsError(fragment, (Throwable) o);
    }
}
