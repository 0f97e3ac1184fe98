package unnamed;

import com.zalsavel.mangarock.android.screens.news.NewsFragment;

/**
 * Forwards a Boolean result to the fragment's clear handler. Other argument types throw
 * ClassCastException.
 */
public final class NewsFragmentBooleanConsumer implements ResultConsumer {
    private final NewsFragment fragment;

    private NewsFragmentBooleanConsumer(NewsFragment newsFragment) {
        this.fragment = newsFragment;
    }

    public static ResultConsumer create(NewsFragment newsFragment) {
        return new NewsFragmentBooleanConsumer(newsFragment);
    }

    @Override
    public void accept(Object obj) {
        NewsFragment.forwardClearRequested(this.fragment, (Boolean) obj);
    }
}
