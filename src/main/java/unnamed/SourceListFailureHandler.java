/*
 * Error callback holding one fragment: each call casts its argument to Throwable and passes both
 * to BaseSourceListFragment.onLoadError. A non-Throwable argument throws ClassCastException before
 * the fragment is reached.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens._shared.select_source.BaseSourceListFragment;
import rx.functions.Action1;

public final class SourceListFailureHandler implements Action1 {
    private final BaseSourceListFragment fragment;

    private SourceListFailureHandler(BaseSourceListFragment baseSourceListFragment) {
        this.fragment = baseSourceListFragment;
    }

    public static Action1 create(BaseSourceListFragment baseSourceListFragment) {
        return new SourceListFailureHandler(baseSourceListFragment);
    }

    @Override
    public void call(Object obj) {
        BaseSourceListFragment.onLoadError(fragment, (Throwable) obj);
    }
}
