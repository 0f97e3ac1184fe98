/*
 * Error action that casts its input to Throwable and forwards it, with the fragment bound by
 * create, to UnlockSlotsFragment.dispatchCreditsError.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens.unlock_slots.UnlockSlotsFragment;
import rx.functions.Action1;


public final class SlotsUpdateErrorConsumer implements Action1 {
    private final UnlockSlotsFragment fragment;

    private SlotsUpdateErrorConsumer(UnlockSlotsFragment fragment) {
        this.fragment = fragment;
    }

    public static Action1 create(UnlockSlotsFragment fragment) {
        return new SlotsUpdateErrorConsumer(fragment);
    }

    @Override
    public void call(Object o) {
        UnlockSlotsFragment.dispatchCreditsError(fragment, (Throwable) o);
    }
}
