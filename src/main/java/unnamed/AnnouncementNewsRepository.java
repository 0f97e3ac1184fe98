package unnamed;

import com.zalsavel.mangarock.android.lib.model.Announcement;
import com.zalsavel.mangarock.android.lib.model.News;

import java.util.List;

import org.json.JSONObject;

/**
 * Each operation is exposed as a clb of its result; items are addressed by their string id.
 */
public interface AnnouncementNewsRepository {
  clb<Boolean> addNews(JSONObject newsData);

  clb<Boolean> clearCache();

  clb<List<Announcement>> getAnnouncements(boolean forceRefresh);

  clb<List<News>> getNews();

  clb<Integer> getUnreadCount();

  clb<Boolean> setAnnouncementRead(String id, boolean isRead);

  clb<Boolean> setNewsRead(String id, boolean isRead);
}
