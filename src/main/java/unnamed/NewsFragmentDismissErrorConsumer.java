package unnamed;

import com.zalsavel.mangarock.android.screens.news.NewsFragment;

/**
 * Routes announcement load failures to the fragment. The argument must be a Throwable, or a
 * ClassCastException is thrown.
 */
public final class NewsFragmentDismissErrorConsumer implements ResultConsumer {
    private final NewsFragment fragment;

    private NewsFragmentDismissErrorConsumer(NewsFragment newsFragment) {
        this.fragment = newsFragment;
    }

    public static ResultConsumer create(NewsFragment newsFragment) {
        return new NewsFragmentDismissErrorConsumer(newsFragment);
    }

    @Override
    public void accept(Object obj) {
        NewsFragment.forwardAnnouncementsLoadError(this.fragment, (Throwable) obj);
    }
}
