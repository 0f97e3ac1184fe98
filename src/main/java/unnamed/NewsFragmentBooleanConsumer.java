/*
 * RxJava callback that passes each emitted Boolean, with the fragment captured by create, to
 * NewsFragment.forwardClearRequested.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens.news.NewsFragment;
import rx.functions.Action1;

public final class NewsFragmentBooleanConsumer implements Action1 {
    private final NewsFragment fragment;

    private NewsFragmentBooleanConsumer(NewsFragment newsFragment) {
        this.fragment = newsFragment;
    }

    public static Action1 create(NewsFragment newsFragment) {
        return new NewsFragmentBooleanConsumer(newsFragment);
    }

    @Override
    public void call(Object obj) {
        // A non-Boolean emission throws ClassCastException here.
        NewsFragment.forwardClearRequested(this.fragment, (Boolean) obj);
    }
}
