package unnamed;

import com.zalsavel.mangarock.android.screens.unlock_slots.UnlockSlotsFragment;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Forwards a slot-update failure to the fragment; the value must be a Throwable or the cast
 * throws.
 */
public final class SlotsUpdateErrorConsumer implements clu {
    private final UnlockSlotsFragment fragment;

    private SlotsUpdateErrorConsumer(UnlockSlotsFragment fragment) {
        this.fragment = fragment;
    }

    public static clu create(UnlockSlotsFragment fragment) {
        return new SlotsUpdateErrorConsumer(fragment);
    }

    @Override
    @LambdaForm$Hidden
    public void a(Object o) {
        UnlockSlotsFragment.onSlotsUpdateError(fragment, (Throwable) o);
    }
}
