/*
 * Action1 error callback bound to one fragment: the argument is cast to Throwable and routed to
 * BaseSourceListFragment.onSourcesError. Construction goes through create, since the constructor
 * is private.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens._shared.select_source.BaseSourceListFragment;
import rx.functions.Action1;

public final class SourceListErrorHandler implements Action1 {
    private final BaseSourceListFragment fragment;

    private SourceListErrorHandler(BaseSourceListFragment baseSourceListFragment) {
        this.fragment = baseSourceListFragment;
    }

    public static Action1 create(BaseSourceListFragment baseSourceListFragment) {
        return new SourceListErrorHandler(baseSourceListFragment);
    }

    @Override
    public void call(Object obj) {
        BaseSourceListFragment.onSourcesError(fragment, (Throwable) obj);
    }
}
