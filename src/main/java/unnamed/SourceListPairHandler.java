/*
 * Action1 that fixes a fragment and a sections list at creation. On each call it passes both, plus
 * the emitted item cast to List, to BaseSourceListFragment.onSectionsResolved, reusing the same
 * stored list reference every time.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens._shared.select_source.BaseSourceListFragment;

import java.util.List;
import rx.functions.Action1;

public final class SourceListPairHandler implements Action1 {
    private final BaseSourceListFragment fragment;
    private final List sections;

    private SourceListPairHandler(BaseSourceListFragment baseSourceListFragment, List list) {
        this.fragment = baseSourceListFragment;
        this.sections = list;
    }

    public static Action1 create(BaseSourceListFragment baseSourceListFragment, List list) {
        return new SourceListPairHandler(baseSourceListFragment, list);
    }

    @Override
    public void call(Object obj) {
        BaseSourceListFragment.onSectionsResolved(fragment, sections, (List) obj);
    }
}
