package unnamed;

import com.zalsavel.mangarock.android.screens.news.NewsFragment;

/**
 * Forwards a news load failure, cast to Throwable, to the fragment bound at creation.
 */
public final class NewsFragmentNewsLoadErrorConsumer implements ResultConsumer {
    private final NewsFragment fragment;

    private NewsFragmentNewsLoadErrorConsumer(NewsFragment newsFragment) {
        this.fragment = newsFragment;
    }

    public static ResultConsumer create(NewsFragment newsFragment) {
        return new NewsFragmentNewsLoadErrorConsumer(newsFragment);
    }

    @Override
    public void accept(Object obj) {
        NewsFragment.forwardNewsLoadError(this.fragment, (Throwable) obj);
    }
}
