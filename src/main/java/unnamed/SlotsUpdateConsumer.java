package unnamed;

import com.zalsavel.mangarock.android.screens.unlock_slots.UnlockSlotsFragment;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Forwards the updated slot count to the fragment; the value must be an Integer or the cast
 * throws.
 */
public final class SlotsUpdateConsumer implements clu {
    private final UnlockSlotsFragment fragment;

    private SlotsUpdateConsumer(UnlockSlotsFragment fragment) {
        this.fragment = fragment;
    }

    public static clu create(UnlockSlotsFragment fragment) {
        return new SlotsUpdateConsumer(fragment);
    }

    @Override
    @LambdaForm$Hidden
    public void a(Object o) {
        UnlockSlotsFragment.onSlotsUpdated(fragment, (Integer) o);
    }
}
