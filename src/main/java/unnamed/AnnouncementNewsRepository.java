package unnamed;

import com.zalsavel.mangarock.android.lib.model.Announcement;
import com.zalsavel.mangarock.android.lib.model.News;

import java.util.List;

import org.json.JSONObject;
import rx.Observable;

/**
 * Each operation is exposed as a Observable of its result; items are addressed by their string id.
 */
public interface AnnouncementNewsRepository {
  Observable<Boolean> addNews(JSONObject newsData);

  Observable<Boolean> clearCache();

  Observable<List<Announcement>> getAnnouncements(boolean forceRefresh);

  Observable<List<News>> getNews();

  Observable<Integer> getUnreadCount();

  Observable<Boolean> setAnnouncementRead(String id, boolean isRead);

  Observable<Boolean> setNewsRead(String id, boolean isRead);
}
