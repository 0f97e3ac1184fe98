package unnamed;

import com.zalsavel.mangarock.android.screens.news.NewsFragment;

/**
 * Routes a failure from clearing to the fragment. The argument is cast to Throwable.
 */
public final class NewsFragmentLoadErrorConsumer implements ResultConsumer {
    private final NewsFragment fragment;

    private NewsFragmentLoadErrorConsumer(NewsFragment newsFragment) {
        this.fragment = newsFragment;
    }

    public static ResultConsumer create(NewsFragment newsFragment) {
        return new NewsFragmentLoadErrorConsumer(newsFragment);
    }

    @Override
    public void accept(Object obj) {
        NewsFragment.forwardClearError(this.fragment, (Throwable) obj);
    }
}
