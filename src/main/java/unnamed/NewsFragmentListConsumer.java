/*
 * RxJava callback that hands each emitted list to NewsFragment.forwardFeedsLoaded, together with
 * the fragment and the list captured when create was called.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens.news.NewsFragment;

import java.util.List;
import rx.functions.Action1;

public final class NewsFragmentListConsumer implements Action1 {
    private final NewsFragment fragment;
    private final List items;

    private NewsFragmentListConsumer(NewsFragment newsFragment, List list) {
        this.fragment = newsFragment;
        this.items = list;
    }

    public static Action1 create(NewsFragment newsFragment, List list) {
        return new NewsFragmentListConsumer(newsFragment, list);
    }

    @Override
    public void call(Object obj) {
        // The captured list is passed first and the emitted one second.
        NewsFragment.forwardFeedsLoaded(this.fragment, this.items, (List) obj);
    }
}
