/*
 * RxJava error callback that forwards each Throwable, with the fragment captured by create, to
 * NewsFragment.forwardClearError.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens.news.NewsFragment;
import rx.functions.Action1;

public final class NewsFragmentLoadErrorConsumer implements Action1 {
    private final NewsFragment fragment;

    private NewsFragmentLoadErrorConsumer(NewsFragment newsFragment) {
        this.fragment = newsFragment;
    }

    public static Action1 create(NewsFragment newsFragment) {
        return new NewsFragmentLoadErrorConsumer(newsFragment);
    }

    @Override
    public void call(Object obj) {
        // A non-Throwable value fails this cast with ClassCastException.
        NewsFragment.forwardClearError(this.fragment, (Throwable) obj);
    }
}
