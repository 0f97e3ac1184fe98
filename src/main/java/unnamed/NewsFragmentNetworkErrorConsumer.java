package unnamed;

import com.zalsavel.mangarock.android.screens.news.NewsFragment;

/**
 * Forwards failures of the item load to the fragment. The argument is cast to Throwable.
 */
public final class NewsFragmentNetworkErrorConsumer implements ResultConsumer {
    private final NewsFragment fragment;

    private NewsFragmentNetworkErrorConsumer(NewsFragment newsFragment) {
        this.fragment = newsFragment;
    }

    public static ResultConsumer create(NewsFragment newsFragment) {
        return new NewsFragmentNetworkErrorConsumer(newsFragment);
    }

    @Override
    public void accept(Object obj) {
        NewsFragment.forwardItemsError(this.fragment, (Throwable) obj);
    }
}
