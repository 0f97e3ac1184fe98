/*
 * Retry error callback bound to a fragment: the argument is cast to Throwable and passed, together
 * with that fragment, to BaseSourceListFragment.onRetryError. Instances are obtained only through
 * create.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens._shared.select_source.BaseSourceListFragment;
import rx.functions.Action1;

public final class SourceRetryErrorHandler implements Action1 {
    private final BaseSourceListFragment fragment;

    private SourceRetryErrorHandler(BaseSourceListFragment baseSourceListFragment) {
        this.fragment = baseSourceListFragment;
    }

    public static Action1 create(BaseSourceListFragment baseSourceListFragment) {
        return new SourceRetryErrorHandler(baseSourceListFragment);
    }

    @Override
    public void call(Object obj) {
        BaseSourceListFragment.onRetryError(fragment, (Throwable) obj);
    }
}
