/*
 * RxJava error callback that passes each Throwable, with the fragment captured by create, to
 * NewsFragment.forwardAnnouncementMarkReadError.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens.news.NewsFragment;
import rx.functions.Action1;

public final class NewsFragmentErrorConsumer implements Action1 {
    private final NewsFragment fragment;

    private NewsFragmentErrorConsumer(NewsFragment newsFragment) {
        this.fragment = newsFragment;
    }

    /**
     * Builds a new consumer on each call; instances are not shared.
     */
    public static Action1 create(NewsFragment newsFragment) {
        return new NewsFragmentErrorConsumer(newsFragment);
    }

    @Override
    public void call(Object obj) {
        NewsFragment.forwardAnnouncementMarkReadError(this.fragment, (Throwable) obj);
    }
}
