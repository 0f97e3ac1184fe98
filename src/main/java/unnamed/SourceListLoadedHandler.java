package unnamed;

import com.zalsavel.mangarock.android.screens._shared.select_source.BaseSourceListFragment;

import java.util.List;

/**
 * Forwards the loaded result to onSourcesLoaded. Any value that is not a List fails the cast with
 * ClassCastException.
 */
public final class SourceListLoadedHandler implements ResultConsumer {
    private final BaseSourceListFragment fragment;

    private SourceListLoadedHandler(BaseSourceListFragment baseSourceListFragment) {
        this.fragment = baseSourceListFragment;
    }

    public static ResultConsumer create(BaseSourceListFragment baseSourceListFragment) {
        return new SourceListLoadedHandler(baseSourceListFragment);
    }

    @Override
    public void call(Object obj) {
        BaseSourceListFragment.onSourcesLoaded(fragment, (List) obj);
    }
}
