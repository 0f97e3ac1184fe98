/*
 * Callback that receives a loaded map: each call casts its argument to Map and forwards it, with
 * the fragment stored at creation, to BaseSourceListFragment.onGroupsLoaded. A non-Map argument
 * throws ClassCastException.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens._shared.select_source.BaseSourceListFragment;

import java.util.Map;
import rx.functions.Action1;

public final class SourceMapLoadedHandler implements Action1 {
    private final BaseSourceListFragment fragment;

    private SourceMapLoadedHandler(BaseSourceListFragment baseSourceListFragment) {
        this.fragment = baseSourceListFragment;
    }

    public static Action1 create(BaseSourceListFragment baseSourceListFragment) {
        return new SourceMapLoadedHandler(baseSourceListFragment);
    }

    @Override
    public void call(Object obj) {
        BaseSourceListFragment.onGroupsLoaded(fragment, (Map) obj);
    }
}
