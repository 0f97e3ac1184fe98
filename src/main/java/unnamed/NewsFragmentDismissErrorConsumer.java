/*
 * RxJava error callback that hands each Throwable, with the fragment captured by create, to
 * NewsFragment.forwardAnnouncementsLoadError.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens.news.NewsFragment;
import rx.functions.Action1;

public final class NewsFragmentDismissErrorConsumer implements Action1 {
    private final NewsFragment fragment;

    private NewsFragmentDismissErrorConsumer(NewsFragment newsFragment) {
        this.fragment = newsFragment;
    }

    public static Action1 create(NewsFragment newsFragment) {
        return new NewsFragmentDismissErrorConsumer(newsFragment);
    }

    @Override
    public void call(Object obj) {
        // Anything other than a Throwable fails this cast with ClassCastException.
        NewsFragment.forwardAnnouncementsLoadError(this.fragment, (Throwable) obj);
    }
}
