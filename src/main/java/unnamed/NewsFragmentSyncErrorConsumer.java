/*
 * RxJava error callback that forwards each Throwable, with the fragment captured by create, to
 * NewsFragment.forwardNewsMarkReadError.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens.news.NewsFragment;
import rx.functions.Action1;

public final class NewsFragmentSyncErrorConsumer implements Action1 {
    private final NewsFragment fragment;

    private NewsFragmentSyncErrorConsumer(NewsFragment newsFragment) {
        this.fragment = newsFragment;
    }

    public static Action1 create(NewsFragment newsFragment) {
        return new NewsFragmentSyncErrorConsumer(newsFragment);
    }

    @Override
    public void call(Object obj) {
        // Any emission that is not a Throwable throws ClassCastException here.
        NewsFragment.forwardNewsMarkReadError(this.fragment, (Throwable) obj);
    }
}
