/*
 * Observable.OnSubscribe that runs on each subscription, handing the held map and list plus the
 * new Subscriber to BaseSourceListFragment.fillSections. What is emitted, and when the stream
 * completes or fails, is therefore left to fillSections.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens._shared.select_source.BaseSourceListFragment;

import java.util.List;
import java.util.Map;
import rx.Observable;
import rx.Subscriber;

public final class SourceMapResultHandler implements Observable.OnSubscribe {
    private final Map groups;
    private final List sections;

    private SourceMapResultHandler(Map map, List list) {
        this.groups = map;
        this.sections = list;
    }

    public static Observable.OnSubscribe create(Map map, List list) {
        return new SourceMapResultHandler(map, list);
    }

    @Override
    public void call(Object obj) {
        BaseSourceListFragment.fillSections(groups, sections, (Subscriber) obj);
    }
}
