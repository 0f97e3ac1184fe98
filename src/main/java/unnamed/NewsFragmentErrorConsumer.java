package unnamed;

import com.zalsavel.mangarock.android.screens.news.NewsFragment;

/**
 * Reports a failure while marking an announcement read. The argument must be a Throwable.
 */
public final class NewsFragmentErrorConsumer implements ResultConsumer {
    private final NewsFragment fragment;

    private NewsFragmentErrorConsumer(NewsFragment newsFragment) {
        this.fragment = newsFragment;
    }

    public static ResultConsumer create(NewsFragment newsFragment) {
        return new NewsFragmentErrorConsumer(newsFragment);
    }

    @Override
    public void accept(Object obj) {
        NewsFragment.forwardAnnouncementMarkReadError(this.fragment, (Throwable) obj);
    }
}
