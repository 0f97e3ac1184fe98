package unnamed;

import com.zalsavel.mangarock.android.screens.news.NewsFragment;

/**
 * Passes the result through without a cast, so its type is left to the fragment's handler.
 */
public final class NewsFragmentObjectConsumer implements ResultConsumer {
    private final NewsFragment fragment;

    private NewsFragmentObjectConsumer(NewsFragment newsFragment) {
        this.fragment = newsFragment;
    }

    public static ResultConsumer create(NewsFragment newsFragment) {
        return new NewsFragmentObjectConsumer(newsFragment);
    }

    @Override
    public void accept(Object obj) {
        NewsFragment.forwardItemsReady(this.fragment, obj);
    }
}
