package unnamed;

import com.zalsavel.mangarock.android.screens.unlock_slots.UnlockSlotsFragment;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Forwards a slot-count load failure to the fragment; the value must be a Throwable or the cast
 * throws.
 */
public final class SlotsErrorConsumer implements clu {
    private final UnlockSlotsFragment fragment;

    private SlotsErrorConsumer(UnlockSlotsFragment fragment) {
        this.fragment = fragment;
    }

    public static clu create(UnlockSlotsFragment fragment) {
        return new SlotsErrorConsumer(fragment);
    }

    @Override
    @LambdaForm$Hidden
    public void a(Object o) {
        UnlockSlotsFragment.onSlotsCountError(fragment, (Throwable) o);
    }
}
