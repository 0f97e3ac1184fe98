package unnamed;

import com.zalsavel.mangarock.android.screens.news.NewsFragment;

import java.util.List;

/**
 * Keeps the repository captured at creation, so the fragment's announcements handler receives it
 * together with the loaded List.
 */
public final class NewsFragmentMangaListConsumer implements ResultConsumer {
    private final NewsFragment fragment;
    private final AnnouncementNewsRepository repository;

    private NewsFragmentMangaListConsumer(NewsFragment newsFragment, AnnouncementNewsRepository announcementNewsRepository) {
        this.fragment = newsFragment;
        this.repository = announcementNewsRepository;
    }

    public static ResultConsumer create(NewsFragment newsFragment, AnnouncementNewsRepository announcementNewsRepository) {
        return new NewsFragmentMangaListConsumer(newsFragment, announcementNewsRepository);
    }

    @Override
    public void accept(Object obj) {
        NewsFragment.forwardAnnouncementsLoaded(this.fragment, this.repository, (List) obj);
    }
}
