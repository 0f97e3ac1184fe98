package unnamed;

import com.zalsavel.mangarock.android.screens.news.NewsFragment;

/**
 * Forwards a failure from marking news read. The argument must be a Throwable.
 */
public final class NewsFragmentSyncErrorConsumer implements ResultConsumer {
    private final NewsFragment fragment;

    private NewsFragmentSyncErrorConsumer(NewsFragment newsFragment) {
        this.fragment = newsFragment;
    }

    public static ResultConsumer create(NewsFragment newsFragment) {
        return new NewsFragmentSyncErrorConsumer(newsFragment);
    }

    @Override
    public void accept(Object obj) {
        NewsFragment.forwardNewsMarkReadError(this.fragment, (Throwable) obj);
    }
}
