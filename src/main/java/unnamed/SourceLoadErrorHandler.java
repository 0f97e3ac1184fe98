/*
 * Refresh error callback for one fragment: it casts the incoming object to Throwable and forwards
 * it, with the fragment, to BaseSourceListFragment.onRefreshError. It is created only through the
 * static create factory.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens._shared.select_source.BaseSourceListFragment;
import rx.functions.Action1;

public final class SourceLoadErrorHandler implements Action1 {
    private final BaseSourceListFragment fragment;

    private SourceLoadErrorHandler(BaseSourceListFragment baseSourceListFragment) {
        this.fragment = baseSourceListFragment;
    }

    public static Action1 create(BaseSourceListFragment baseSourceListFragment) {
        return new SourceLoadErrorHandler(baseSourceListFragment);
    }

    @Override
    public void call(Object obj) {
        BaseSourceListFragment.onRefreshError(fragment, (Throwable) obj);
    }
}
