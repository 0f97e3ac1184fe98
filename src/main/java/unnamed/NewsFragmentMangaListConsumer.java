/*
 * RxJava callback that forwards each emitted list to NewsFragment.forwardAnnouncementsLoaded,
 * along with the fragment and the AnnouncementNewsRepository captured by create.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens.news.NewsFragment;

import java.util.List;
import rx.functions.Action1;

public final class NewsFragmentMangaListConsumer implements Action1 {
    private final NewsFragment fragment;
    private final AnnouncementNewsRepository repository;

    private NewsFragmentMangaListConsumer(NewsFragment newsFragment, AnnouncementNewsRepository announcementNewsRepository) {
        this.fragment = newsFragment;
        // The repository reference is kept for the consumer's whole life and is passed again each
        // time call runs.
        this.repository = announcementNewsRepository;
    }

    public static Action1 create(NewsFragment newsFragment, AnnouncementNewsRepository announcementNewsRepository) {
        return new NewsFragmentMangaListConsumer(newsFragment, announcementNewsRepository);
    }

    @Override
    public void call(Object obj) {
        NewsFragment.forwardAnnouncementsLoaded(this.fragment, this.repository, (List) obj);
    }
}
