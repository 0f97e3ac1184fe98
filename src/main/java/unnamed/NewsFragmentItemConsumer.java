/*
 * RxJava callback that passes each emitted Boolean to NewsFragment.forwardAnnouncementMarkedRead,
 * together with the fragment, news item and position captured by create.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens.news.NewsFragment;
import rx.functions.Action1;

public final class NewsFragmentItemConsumer implements Action1 {
    private final NewsFragment fragment;
    private final NewsItem newsItem;
    private final int position;

    private NewsFragmentItemConsumer(NewsFragment newsFragment, NewsItem newsItem, int i) {
        this.fragment = newsFragment;
        this.newsItem = newsItem;
        // The position is taken once at creation and is not updated if the list changes
        // afterwards.
        this.position = i;
    }

    public static Action1 create(NewsFragment newsFragment, NewsItem newsItem, int i) {
        return new NewsFragmentItemConsumer(newsFragment, newsItem, i);
    }

    @Override
    public void call(Object obj) {
        NewsFragment.forwardAnnouncementMarkedRead(this.fragment, this.newsItem, this.position, (Boolean) obj);
    }
}
