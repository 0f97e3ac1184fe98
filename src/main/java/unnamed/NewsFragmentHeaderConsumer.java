/*
 * RxJava callback that forwards each emitted Boolean to NewsFragment.forwardNewsMarkedRead, along
 * with the fragment, news item and list position fixed at creation.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens.news.NewsFragment;
import rx.functions.Action1;

public final class NewsFragmentHeaderConsumer implements Action1 {
    private final NewsFragment fragment;
    private final NewsItem newsItem;
    private final int position;

    private NewsFragmentHeaderConsumer(NewsFragment newsFragment, NewsItem newsItem, int i) {
        this.fragment = newsFragment;
        this.newsItem = newsItem;
        // The position is captured once, so it refers to where the item sat when create was
        // called.
        this.position = i;
    }

    public static Action1 create(NewsFragment newsFragment, NewsItem newsItem, int i) {
        return new NewsFragmentHeaderConsumer(newsFragment, newsItem, i);
    }

    @Override
    public void call(Object obj) {
        NewsFragment.forwardNewsMarkedRead(this.fragment, this.newsItem, this.position, (Boolean) obj);
    }
}
