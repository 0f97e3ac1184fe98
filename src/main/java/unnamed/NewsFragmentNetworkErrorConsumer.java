/*
 * RxJava error callback that passes each Throwable, along with the fragment captured by create, to
 * NewsFragment.forwardItemsError.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens.news.NewsFragment;
import rx.functions.Action1;

public final class NewsFragmentNetworkErrorConsumer implements Action1 {
    private final NewsFragment fragment;

    private NewsFragmentNetworkErrorConsumer(NewsFragment newsFragment) {
        this.fragment = newsFragment;
    }

    public static Action1 create(NewsFragment newsFragment) {
        return new NewsFragmentNetworkErrorConsumer(newsFragment);
    }

    @Override
    public void call(Object obj) {
        // Any emission that is not a Throwable throws ClassCastException here.
        NewsFragment.forwardItemsError(this.fragment, (Throwable) obj);
    }
}
