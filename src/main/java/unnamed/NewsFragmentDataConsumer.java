package unnamed;

import com.zalsavel.mangarock.android.screens.news.NewsFragment;

import java.util.List;
import rx.Observable;
import rx.Subscriber;

/**
 * Receives a Subscriber and passes it to the fragment with both lists captured at creation. The
 * first and second lists keep their order.
 */
public final class NewsFragmentDataConsumer implements Observable.OnSubscribe {
    private final NewsFragment fragment;
    private final List firstItems;
    private final List secondItems;

    private NewsFragmentDataConsumer(NewsFragment newsFragment, List list, List list2) {
        this.fragment = newsFragment;
        this.firstItems = list;
        this.secondItems = list2;
    }

    public static Observable.OnSubscribe create(NewsFragment newsFragment, List list, List list2) {
        return new NewsFragmentDataConsumer(newsFragment, list, list2);
    }

    @Override
    public void call(Object obj) {
        NewsFragment.forwardCollectItems(this.fragment, this.firstItems, this.secondItems, (Subscriber) obj);
    }
}
