package unnamed;

import com.zalsavel.mangarock.android.screens.news.NewsFragment;

import java.util.List;

/**
 * Passes the list captured at creation, together with the newly loaded feed list, to the fragment.
 */
public final class NewsFragmentListConsumer implements ResultConsumer {
    private final NewsFragment fragment;
    private final List items;

    private NewsFragmentListConsumer(NewsFragment newsFragment, List list) {
        this.fragment = newsFragment;
        this.items = list;
    }

    public static ResultConsumer create(NewsFragment newsFragment, List list) {
        return new NewsFragmentListConsumer(newsFragment, list);
    }

    @Override
    public void accept(Object obj) {
        NewsFragment.forwardFeedsLoaded(this.fragment, this.items, (List) obj);
    }
}
