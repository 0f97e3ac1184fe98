/*
 * Action1 that holds a fragment and a groups map supplied at creation. Each call passes both, plus
 * the emitted item cast to List, to BaseSourceListFragment.buildSections, so every emission is
 * combined with the same map.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens._shared.select_source.BaseSourceListFragment;

import java.util.List;
import java.util.Map;
import rx.functions.Action1;

public final class SourceMapListHandler implements Action1 {
    private final BaseSourceListFragment fragment;
    private final Map groups;

    private SourceMapListHandler(BaseSourceListFragment baseSourceListFragment, Map map) {
        this.fragment = baseSourceListFragment;
        this.groups = map;
    }

    public static Action1 create(BaseSourceListFragment baseSourceListFragment, Map map) {
        return new SourceMapListHandler(baseSourceListFragment, map);
    }

    @Override
    public void call(Object obj) {
        BaseSourceListFragment.buildSections(fragment, groups, (List) obj);
    }
}
