/*
 * Keeps announcements and news as JSON arrays in preferences and mirrors them in lazily loaded
 * in-memory lists, exposing every public operation as an Observable whose work runs only when
 * subscribed. Each public method wraps a small OnSubscribe callback that calls back into a handler
 * here, and that handler emits one value and completes, or emits an error. Announcements are
 * fetched from the service at most hourly unless forced, merged with local fields from the cached
 * copies, and filtered to their display window when read. Refreshing, adding news and clearing the
 * cache drop the matching in-memory list so the next read reparses preferences, while two separate
 * locks serialize the announcement and news paths.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.zalsavel.mangarock.android.lib.model.Announcement;
import com.zalsavel.mangarock.android.lib.model.News;
import com.zalsavel.mangarock.android.lib.model.wrapper.ListAnnouncementWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import rx.Observable;
import rx.Subscriber;

public class AnnouncementNewsRepositoryImpl implements AnnouncementNewsRepository {
  private static final String KEY_ANNOUNCEMENT_CACHE = "announcement-cache";
  private static final String KEY_NEWS_CACHE = "news-cache";
  private static final Logger LOGGER = Logger.getInstance();
  private static final long ONE_HOUR_MS = 3600000L;
  /**
   * Sorts by start date ascending; readAnnouncementCache reverses the sorted list, so
   * announcements come out with the newest start first.
   */
  private static final Comparator<Announcement> START_DATE_ORDER = new Comparator<Announcement>() {
    public int compareByStartDate(Announcement a, Announcement b) {
      return a.getStartDate().compareTo(b.getStartDate());
    }

    @Override
    public int compare(Announcement lhs, Announcement rhs) {
      return compareByStartDate(lhs, rhs);
    }
  };
  /**
   * Guards the announcement refresh, the in-memory announcement list and read-state updates; it is
   * separate from newsLock, so news handlers do not contend with an announcement refresh.
   */
  private final Object announcementLock;
  private MangaService apiClient;
  /**
   * In-memory copy of the stored announcements, filtered to their display window; it is null until
   * the first read, after a refresh, or when nothing is stored.
   */
  private List<Announcement> cachedAnnouncements;
  /**
   * In-memory copy of the stored news; it is null until the first read, after addNews or
   * clearCache, or when nothing is stored.
   */
  private List<News> cachedNews;
  private final Object newsLock;

  public AnnouncementNewsRepositoryImpl(Context context) {
    this.announcementLock = new Object();
    this.newsLock = new Object();
    this.apiClient = ServiceLocator.getInstance().getService();
  }

  @Override
  public Observable<List<Announcement>> getAnnouncements(boolean forceRefresh) {
    return Observable.create(AnnouncementsCallback.create(this, forceRefresh));
  }

  /**
   * Runs on subscription while holding announcementLock, so concurrent loads refresh one at a
   * time; any exception from the service or from JSON parsing goes to onError.
   */
  private void loadAnnouncements(boolean forceRefresh, Subscriber<List<Announcement>> emitter) {
    synchronized (this.announcementLock) {
      boolean needsRefresh;

      // A refresh happens when it is forced or when the last check is an hour or more old. For
      // example, a check 30 minutes ago (1,800,000 ms) skips the refresh, while the stored default
      // of 0 forces one on the first call.
      if (!forceRefresh && System.currentTimeMillis() - getAnnouncementLastChecked() < ONE_HOUR_MS) {
        needsRefresh = false;
      } else {
        needsRefresh = true;
      }

      try {
        // An empty in-memory list also triggers a fetch. The check time is stamped only after the
        // fetch returns without throwing, including when the server reports no update.
        if (needsRefresh || getCachedAnnouncements() == null) {
          refreshAnnouncements();
          setAnnouncementLastChecked();
        }
        // Emits null when nothing is stored, for instance when the server reports no update and no
        // cache exists yet.
        emitter.onNext(getCachedAnnouncements());
        emitter.onCompleted();
      } catch (Exception e) {
        emitter.onError(e);
      }
    }
  }

  @Override
  public Observable<List<News>> getNews() {
    return Observable.create(NewsCallback.create(this));
  }

  /**
   * Reads the news list from preferences if it is not yet in memory; it emits null when no news is
   * stored.
   */
  final void deliverNews(Subscriber<List<News>> emitter) {
    synchronized (this.newsLock) {
      try {
        emitter.onNext(getCachedNews());
        emitter.onCompleted();
      } catch (JSONException e) {
        emitter.onError(e);
      }
    }
  }

  public Observable<Announcement> getAnnouncementById(String id) {
    return Observable.create(AnnouncementByIdCallback.create(this, id));
  }

  private void deliverAnnouncementById(String id, Subscriber<Announcement> emitter) {
    // toBlocking runs the announcement load on this thread and waits for its single list, which
    // may trigger the hourly refresh; the search is then a linear scan by id.
    Iterator<Announcement> iterator = getAnnouncements(false).toBlocking().first().iterator();
    Announcement targetAnnouncement = null;

    while (iterator.hasNext()) {
      Announcement announcement = iterator.next();
      if (announcement.getId().equals(id)) {
        targetAnnouncement = announcement;
        break;
      }
    }

    if (targetAnnouncement != null) {
      emitter.onNext(targetAnnouncement);
      emitter.onCompleted();
    } else {
      // An unknown id is reported through onError rather than as an empty result, so callers using
      // toBlocking().first() get the exception rethrown.
      emitter.onError((Throwable) new IllegalArgumentException("Not found id"));
    }
  }

  public Observable<News> getNewsById(String id) {
    return Observable.create(NewsByIdCallback.create(this, id));
  }

  private void deliverNewsById(String id, Subscriber<News> emitter) {
    // Uses the same linear scan over the news list; news is never fetched from the service here.
    Iterator<News> iterator = getNews().toBlocking().first().iterator();
    News targetNews = null;

    while (iterator.hasNext()) {
      News news = iterator.next();
      if (news.getId().equals(id)) {
        targetNews = news;
        break;
      }
    }

    if (targetNews != null) {
      emitter.onNext(targetNews);
      emitter.onCompleted();
    } else {
      emitter.onError((Throwable) new IllegalArgumentException("Not found id"));
    }
  }

  @Override
  public Observable<Boolean> setAnnouncementRead(String id, boolean isRead) {
    return Observable.create(SetReadCallback.create(this, id, isRead));
  }

  /**
   * The announcement found is an element of the in-memory list, so setIsRead updates memory
   * directly while saveAnnouncement persists the change. The nested lookup re-enters
   * announcementLock, which Java monitors allow.
   */
  final void applyAnnouncementRead(String id, boolean isRead, Subscriber<Boolean> emitter) {
    synchronized (this.announcementLock) {
      Announcement announcement = getAnnouncementById(id).toBlocking().first();

      // Emits true only when the state actually changes; asking for the current state writes
      // nothing and emits false.
      if (announcement.isRead() != isRead) {
        try {
          announcement.setIsRead(isRead);
          saveAnnouncement(announcement);
          emitter.onNext(true);
          emitter.onCompleted();
        } catch (JSONException e) {
          emitter.onError(e);
        }
      } else {
        emitter.onNext(false);
        emitter.onCompleted();
      }
    }
  }

  @Override
  public Observable<Boolean> setNewsRead(String id, boolean isRead) {
    return Observable.create(KeyedLoadAction.create(this, id, isRead));
  }

  final void applyNewsRead(String id, boolean isRead, Subscriber<Boolean> emitter) {
    synchronized (this.newsLock) {
      // As with announcements, this object comes from the in-memory news list, so the flag change
      // is visible without reloading.
      News news = getNewsById(id).toBlocking().first();

      if (news.isRead() != isRead) {
        try {
          news.setIsRead(isRead);
          saveNews(news);
          emitter.onNext(true);
          emitter.onCompleted();
        } catch (JSONException e) {
          emitter.onError(e);
        }
      } else {
        emitter.onNext(false);
        emitter.onCompleted();
      }
    }
  }

  @Override
  public Observable<Boolean> addNews(JSONObject newsData) {
    return Observable.create(ConfigPayloadAction.create(this, newsData));
  }

  private void deliverAddNews(JSONObject newsData, Subscriber<Boolean> emitter) {
    synchronized (this.newsLock) {
      try {
        // Emits true when an entry with the same id was already stored and has been replaced; a
        // new id is prepended and yields false.
        boolean newsExisted = saveNews(new News().fromJson(newsData));
        // Drops the in-memory copy so the next getNews reads the updated array.
        this.cachedNews = null;
        emitter.onNext(newsExisted);
        emitter.onCompleted();
      } catch (JSONException e) {
        emitter.onError(e);
      }
    }
  }

  @Override
  public Observable<Boolean> clearCache() {
    return Observable.create(ConfigApplyAction.create(this));
  }

  private void deliverClearCache(Subscriber<Boolean> emitter) {
    synchronized (this.newsLock) {
      try {
        // A null list makes writeCache store null, so later reads find nothing and getNews emits
        // null; stored announcements are left untouched.
        writeNewsCache(null);
        this.cachedNews = null;
        emitter.onNext(true);
        emitter.onCompleted();
      } catch (JSONException e) {
        emitter.onError(e);
      }
    }
  }

  @Override
  public Observable<Integer> getUnreadCount() {
    return Observable.create(ConfigReloadAction.create(this));
  }

  /**
   * Counts unread entries across both lists, each loaded through its own Observable, and a null
   * list adds nothing. For example, three announcements with one read plus two unread news give 4.
   */
  private void deliverUnreadCount(Subscriber<Integer> emitter) {
    int totalUnread = 0;

    List<Announcement> announcements = getAnnouncements(false).toBlocking().first();
    List<News> news = getNews().toBlocking().first();

    if (announcements != null) {
      for (Announcement announcement : announcements) {
        if (!announcement.isRead()) {
          totalUnread++;
        }
      }
    }

    if (news != null) {
      for (News newsItem : news) {
        if (!newsItem.isRead()) {
          totalUnread++;
        }
      }
    }

    emitter.onNext(totalUnread);
    emitter.onCompleted();
  }

  private List<Announcement> refreshAnnouncements() throws Exception {
    // Sends the stored last-update mark, which is 0 before any update. A reply flagged noUpdated
    // or invalid leaves the cache untouched and makes this method return null.
    ListAnnouncementWrapper announcementWrapper = this.apiClient.getAnnouncements(
        getAnnouncementLastUpdated());

    if (!announcementWrapper.noUpdated && !announcementWrapper.invalid) {
      List<Announcement> cachedAnnouncements = getCachedAnnouncements();
      // Copies local fields from cached entries onto incoming entries that have the same id; this
      // step is skipped when either list is null.
      if (!(announcementWrapper.announcements == null || cachedAnnouncements == null)) {
        for (Announcement newAnnouncement : announcementWrapper.announcements) {
          for (Announcement oldAnnouncement : cachedAnnouncements) {
            if (newAnnouncement.getId().equals(oldAnnouncement.getId())) {
              newAnnouncement.mergeLocalFields(oldAnnouncement);
              break;
            }
          }
        }
      }

      // Replaces the stored array wholesale, so a null or empty server list erases it.
      writeAnnouncementCache(announcementWrapper.announcements);
      setAnnouncementLastUpdated(announcementWrapper.lastUpdate);

      // Clearing the in-memory copy makes getCachedAnnouncements reparse the new array with the
      // window filter.
      this.cachedAnnouncements = null;
      return getCachedAnnouncements();
    }

    return null;
  }

  /**
   * Double-checked lazy load: the unlocked test skips the lock once the list is loaded, and the
   * locked retest stops two threads from both parsing.
   */
  private List<Announcement> getCachedAnnouncements() throws JSONException {
    if (this.cachedAnnouncements == null) {
      synchronized (this.announcementLock) {
        if (this.cachedAnnouncements == null) {
          this.cachedAnnouncements = readAnnouncementCache(true);
        }
      }
    }
    return this.cachedAnnouncements;
  }

  private List<News> getCachedNews() throws JSONException {
    if (this.cachedNews == null) {
      synchronized (this.newsLock) {
        if (this.cachedNews == null) {
          this.cachedNews = readNewsCache();
        }
      }
    }
    return this.cachedNews;
  }

  private List<Announcement> readAnnouncementCache(boolean inWindowOnly) throws JSONException {
    List<Announcement> announcements = null;
    // A missing or empty preference yields null rather than an empty list, and callers treat null
    // as nothing stored.
    String cacheJson = Prefs.getString(KEY_ANNOUNCEMENT_CACHE, null);

    if (!TextUtils.isEmpty(cacheJson)) {
      JSONArray jsonArray = new JSONArray(cacheJson);
      int count = jsonArray.length();

      announcements = new ArrayList<>(count);
      Date currentDate = new Date();

      for (int i = 0; i < count; i++) {
        Announcement announcement = new Announcement().fromJson(jsonArray.getJSONObject(i));

        // With inWindowOnly, only announcements whose display window contains the current time
        // are kept.
        if (!inWindowOnly || (announcement.getStartDate().compareTo(currentDate) < 0 &&
            announcement.getEndDate().compareTo(currentDate) > 0)) {
          announcements.add(announcement);
        }
      }

      // Sorting ascending and then reversing gives the newest start first; for example, starts 1,
      // 3, 2 become 3, 2, 1.
      Collections.sort(announcements, START_DATE_ORDER);
      Collections.reverse(announcements);
    }

    return announcements;
  }

  /**
   * News keeps its stored order, with no date filter or sort; saveNews prepends, so newer
   * additions come first.
   */
  private List<News> readNewsCache() throws JSONException {
    List<News> newsList = null;
    String cacheJson = Prefs.getString(KEY_NEWS_CACHE, null);

    if (!TextUtils.isEmpty(cacheJson)) {
      JSONArray jsonArray = new JSONArray(cacheJson);
      int count = jsonArray.length();
      newsList = new ArrayList<>(count);

      for (int i = 0; i < count; i++) {
        newsList.add(new News().fromJson(jsonArray.getJSONObject(i)));
      }
    }

    return newsList;
  }

  private void writeAnnouncementCache(List<Announcement> announcements) throws JSONException {
    writeCache(KEY_ANNOUNCEMENT_CACHE, announcements);
  }

  private void writeNewsCache(List<News> newsList) throws JSONException {
    writeCache(KEY_NEWS_CACHE, newsList);
  }

  /**
   * Announcement lists also pass through here, which requires Announcement to be a News subtype; a
   * null or empty list stores null instead of an empty array.
   */
  private void writeCache(String key, List<? extends News> list) throws JSONException {
    if (list == null || list.size() == 0) {
      Prefs.putString(key, null);
    } else {
      JSONArray jsonArray = new JSONArray();

      for (News item : list) {
        jsonArray.put(item.toJson());
      }

      Prefs.putString(key, jsonArray.toString());
    }
  }

  /**
   * Replaces the stored entry with the same id, or prepends a new one, and returns whether it
   * existed. Every stored entry is read back, so entries outside their display window stay stored.
   */
  private boolean saveAnnouncement(Announcement announcement) throws JSONException {
    // Reading with the filter off keeps out-of-window entries, so rewriting the array never drops
    // them.
    List<Announcement> announcements = readAnnouncementCache(false);
    boolean existed = false;

    if (announcements != null) {
      for (int i = 0; i < announcements.size(); i++) {
        if (announcements.get(i).getId().equals(announcement.getId())) {
          existed = true;
          announcements.set(i, announcement);
          break;
        }
      }
    } else {
      announcements = new ArrayList<>();
    }

    if (!existed) {
      announcements.add(0, announcement);
    }

    writeAnnouncementCache(announcements);
    return existed;
  }

  /**
   * Does the same replace-or-prepend as saveAnnouncement over the full news list; it leaves
   * cachedNews alone for the caller to handle.
   */
  private boolean saveNews(News news) throws JSONException {
    List<News> newsList = readNewsCache();
    boolean existed = false;

    if (newsList != null) {
      for (int i = 0; i < newsList.size(); i++) {
        if (newsList.get(i).getId().equals(news.getId())) {
          existed = true;
          newsList.set(i, news);
          break;
        }
      }
    } else {
      newsList = new ArrayList<>();
    }

    if (!existed) {
      newsList.add(0, news);
    }

    writeNewsCache(newsList);
    return existed;
  }

  /**
   * Wall-clock time of the last fetch that returned, used for the hourly throttle; 0 means never
   * checked.
   */
  private static long getAnnouncementLastChecked() {
    return Prefs.getLong("announcement-last-checked", 0L);
  }

  private static void setAnnouncementLastChecked() {
    Prefs.putLong("announcement-last-checked", System.currentTimeMillis());
  }

  /**
   * Update mark provided by the server and sent back on the next fetch; it is 0 before the first
   * update.
   */
  private static long getAnnouncementLastUpdated() {
    return Prefs.getLong("announcement-last-updated", 0L);
  }

  private static void setAnnouncementLastUpdated(long value) {
    Prefs.putLong("announcement-last-updated", value);
  }

  // Entry points used by the callback classes to reach the private handlers.
  static void access$5800(AnnouncementNewsRepositoryImpl repository, String id, Subscriber emitter) {
    repository.deliverAnnouncementById(id, emitter);
  }

  static void access$6400(AnnouncementNewsRepositoryImpl repository, JSONObject newsData, Subscriber emitter) {
    repository.deliverAddNews(newsData, emitter);
  }

  static void access$6500(AnnouncementNewsRepositoryImpl repository, boolean forceRefresh, Subscriber emitter) {
    repository.loadAnnouncements(forceRefresh, emitter);
  }

  static void access$6600(AnnouncementNewsRepositoryImpl repository, Subscriber emitter) {
    repository.deliverClearCache(emitter);
  }

  static void access$6700(AnnouncementNewsRepositoryImpl repository, String id, Subscriber emitter) {
    repository.deliverNewsById(id, emitter);
  }

  static void access$6900(AnnouncementNewsRepositoryImpl repository, Subscriber emitter) {
    repository.deliverUnreadCount(emitter);
  }
}
