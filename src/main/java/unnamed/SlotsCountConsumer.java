package unnamed;

import com.zalsavel.mangarock.android.screens.unlock_slots.UnlockSlotsFragment;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Forwards the loaded slot count to the fragment; the value must be an Integer or the cast throws.
 */
public final class SlotsCountConsumer implements clu {
    private final UnlockSlotsFragment fragment;

    private SlotsCountConsumer(UnlockSlotsFragment fragment) {
        this.fragment = fragment;
    }

    public static clu create(UnlockSlotsFragment fragment) {
        return new SlotsCountConsumer(fragment);
    }

    @Override
    @LambdaForm$Hidden
    public void a(Object o) {
        UnlockSlotsFragment.onSlotsCountLoaded(fragment, (Integer) o);
    }
}
