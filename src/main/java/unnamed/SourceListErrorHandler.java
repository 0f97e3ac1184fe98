package unnamed;

import com.zalsavel.mangarock.android.screens._shared.select_source.BaseSourceListFragment;

/**
 * Passes a load failure to onSourcesError. Anything that is not a Throwable fails the cast with
 * ClassCastException.
 */
public final class SourceListErrorHandler implements ResultConsumer {
    private final BaseSourceListFragment fragment;

    private SourceListErrorHandler(BaseSourceListFragment baseSourceListFragment) {
        this.fragment = baseSourceListFragment;
    }

    public static ResultConsumer create(BaseSourceListFragment baseSourceListFragment) {
        return new SourceListErrorHandler(baseSourceListFragment);
    }

    @Override
    public void call(Object obj) {
        BaseSourceListFragment.onSourcesError(fragment, (Throwable) obj);
    }
}
