/*
 * Action1 that casts each emitted item to a raw List and delivers it, with the fragment fixed at
 * creation, to BaseSourceListFragment.onSourcesLoaded. Instances are made only through create.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens._shared.select_source.BaseSourceListFragment;

import java.util.List;
import rx.functions.Action1;

public final class SourceListLoadedHandler implements Action1 {
    private final BaseSourceListFragment fragment;

    private SourceListLoadedHandler(BaseSourceListFragment baseSourceListFragment) {
        this.fragment = baseSourceListFragment;
    }

    public static Action1 create(BaseSourceListFragment baseSourceListFragment) {
        return new SourceListLoadedHandler(baseSourceListFragment);
    }

    @Override
    public void call(Object obj) {
        BaseSourceListFragment.onSourcesLoaded(fragment, (List) obj);
    }
}
