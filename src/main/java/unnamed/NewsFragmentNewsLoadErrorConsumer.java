/*
 * RxJava error callback that hands each Throwable, with the fragment captured by create, to
 * NewsFragment.forwardNewsLoadError.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens.news.NewsFragment;
import rx.functions.Action1;

public final class NewsFragmentNewsLoadErrorConsumer implements Action1 {
    private final NewsFragment fragment;

    private NewsFragmentNewsLoadErrorConsumer(NewsFragment newsFragment) {
        this.fragment = newsFragment;
    }

    public static Action1 create(NewsFragment newsFragment) {
        return new NewsFragmentNewsLoadErrorConsumer(newsFragment);
    }

    @Override
    public void call(Object obj) {
        // Any emission that is not a Throwable throws ClassCastException here.
        NewsFragment.forwardNewsLoadError(this.fragment, (Throwable) obj);
    }
}
