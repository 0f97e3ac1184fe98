/*
 * RxJava callback that passes each emitted value without a cast, with the fragment captured by
 * create, to NewsFragment.forwardItemsReady.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens.news.NewsFragment;
import rx.functions.Action1;

public final class NewsFragmentObjectConsumer implements Action1 {
    private final NewsFragment fragment;

    private NewsFragmentObjectConsumer(NewsFragment newsFragment) {
        this.fragment = newsFragment;
    }

    public static Action1 create(NewsFragment newsFragment) {
        return new NewsFragmentObjectConsumer(newsFragment);
    }

    @Override
    public void call(Object obj) {
        // No cast is applied, so a value of any type, null included, reaches the handler.
        NewsFragment.forwardItemsReady(this.fragment, obj);
    }
}
