/*
 * Keeps reading progress in three places: local rows through the MangaDao, the other-device list
 * as JSON under the Prefs key "recent-other-device" mirrored in otherDeviceCache, and the server
 * through MangaService keyed by the account store's user name. Each public method returns a lazy
 * Observable whose helper runs only on subscribe. The helpers block on other ApiClient2
 * repositories with toBlocking().first(), so the subscribing thread is held throughout.
 * syncRecents merges newer server entries into the stored list and clears the cache, so
 * loadRecents, which exportCursor also uses, re-reads Prefs next time.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.zalsavel.mangarock.android.lib.model.Favorite;
import com.zalsavel.mangarock.android.lib.model.Manga;
import com.zalsavel.mangarock.android.lib.model.MangaChapter;
import com.zalsavel.mangarock.android.lib.model.MangaDownloadInfo;
import com.zalsavel.mangarock.android.lib.model.RecentManga;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import rx.Observable;
import rx.Subscriber;

/**
 * Stores and serves reading progress: local rows in the database, the other-device list in
 * Prefs with an in-memory copy, and server sync.
 */
public class RecentRepositoryImpl implements RecentMangaDataSource {
  private static final Logger log = Logger.getInstance();

  /**
   * Orders entries by read time, oldest first. Callers wrap it in Collections.reverseOrder: read
   * times 100, 300 and 200 sort to 300, 200, 100, newest first.
   */
  private static final Comparator<RecentManga> READ_TIME_COMPARATOR =
      (Comparator<RecentManga>) (lhs, rhs) -> compareByReadTime(lhs, rhs);

  private static int compareByReadTime(RecentManga lhs, RecentManga rhs) {
    return Long.valueOf(lhs.getReadTime()).compareTo(rhs.getReadTime());
  }

  private MangaDao database;
  private MangaService serverApi;
  /**
   * Parsed other-device list. It is filled by loadRecents and set back to null by syncRecents and
   * clearRecents, so the next load parses Prefs again.
   */
  private List<RecentManga> otherDeviceCache;

  public RecentRepositoryImpl(Context context) {
    database = MangaCacheDatabase.getInstance(context);
    serverApi = ServiceLocator.getInstance().getService();
  }

  @Override public Observable<RecentManga> getRecentById(final int mangaId) {
    return Observable.create(new Observable.OnSubscribe() {
      @Override public void call(Object emitter) {
        emitRecentById(mangaId, (Subscriber) emitter);
      }
    });
  }

  /**
   * Emits whatever convert returns for this id, including null, then completes.
   */
  final void emitRecentById(int mangaId, Subscriber emitter) {
    RecentManga recentManga = database.convert(mangaId, RecentManga.class);
    emitter.onNext(recentManga);
    emitter.onCompleted();
  }

  @Override public Observable<RecentManga> saveProgress(final int mangaId, final int chapterId,
      final int pageIndex) {
    return Observable.create(new Observable.OnSubscribe() {
      @Override public void call(Object emitter) {
        saveProgressInternal(mangaId, chapterId, pageIndex, (Subscriber) emitter);
      }
    });
  }

  /**
   * Builds a fresh progress row from the manga (looked up with flag true) and the chapter, both
   * fetched by blocking calls. The row's manga id comes from the looked-up manga, not from the
   * argument. It saves the row and emits it.
   */
  final void saveProgressInternal(int mangaId, int chapterId, int pageIndex, Subscriber emitter) {
    Manga oldManga = ApiClient2.getInstance()
        .getLibraryStore()
        .getMangaByFlag(true, mangaId)
        .toBlocking()
        .first();
    MangaChapter oldChapter =
        ApiClient2.getInstance().getChapterStore().getChapter(chapterId).toBlocking().first();
    // The single timestamp is shared by the progress row and the favorite and download rows below,
    // so all three show the same last-read time.
    long now = System.currentTimeMillis();
    RecentManga recentManga = new RecentManga();
    recentManga.setMangaId(oldManga.getId());
    recentManga.setSourceId(oldManga.getSource().getId());
    recentManga.setChapId(oldChapter.getId());
    recentManga.setMangaName(oldManga.getName());
    recentManga.setChapName(oldChapter.getTitle());
    recentManga.setThumbnailUrl(oldManga.getThumbnailUrl());
    recentManga.setReadTime(now);
    recentManga.setCurrentPage(pageIndex);
    database.save(recentManga);
    // Favorite and download rows are touched only if they already exist; a null result skips them
    // without creating one.
    Favorite favorite = database.convert(mangaId, Favorite.class);
    if (favorite != null) {
      favorite.setLastRead(now);
      database.save(favorite);
    }

    MangaDownloadInfo downloadInfo = database.convert(mangaId, MangaDownloadInfo.class);
    if (downloadInfo != null) {
      downloadInfo.setLastRead(now);
      database.save(downloadInfo);
    }
    emitter.onNext(recentManga);
    emitter.onCompleted();
  }

  @Override public Observable<Boolean> removeRecent(final int mangaId) {
    return Observable.create(new Observable.OnSubscribe() {
      @Override public void call(Object emitter) {
        removeRecentLocal(mangaId, (Subscriber) emitter);
      }
    });
  }

  /**
   * Emits false when convert finds nothing for the id. Otherwise it passes the id to the DAO's
   * castTo and emits true. No server call is made.
   */
  final void removeRecentLocal(int mangaId, Subscriber emitter) {
    RecentManga recentManga = database.convert(mangaId, RecentManga.class);
    if (recentManga == null) {
      emitter.onNext(false);
      emitter.onCompleted();
    } else {
      database.castTo(mangaId, RecentManga.class);
      emitter.onNext(true);
      emitter.onCompleted();
    }
  }

  @Override public Observable<Boolean> deleteRecent(final int mangaId) {
    return Observable.create(new Observable.OnSubscribe() {
      @Override public void call(Object emitter) {
        deleteRecentEverywhere(mangaId, (Subscriber) emitter);
      }
    });
  }

  /**
   * Works only on the server: it needs a local row to send and a non-empty user name, and it
   * leaves the local row in place. A missing row emits false, a missing user emits
   * IllegalStateException, and a server exception is logged and passed to onError.
   */
  private void deleteRecentEverywhere(int mangaId, Subscriber emitter) {
    RecentManga recentManga = database.convert(mangaId, RecentManga.class);
    if (recentManga == null) {
      emitter.onNext(false);
      emitter.onCompleted();
    } else {
      String userId = ApiClient2.getInstance().getUserRepository().getUserName().toBlocking().first();
      if (TextUtils.isEmpty(userId)) {
        emitter.onError(new IllegalStateException("UserID is empty"));
      } else {
        try {
          serverApi.deleteRecentManga(userId, Arrays.asList(recentManga));
          emitter.onNext(Boolean.TRUE);
          emitter.onCompleted();
        } catch (Exception e) {
          log.error("RecentRepositoryImpl", "Could not delete reading progress from server", e);
          emitter.onError(e);
        }
      }
    }
  }

  @Override public Observable<Boolean> removeAll(final Collection<Integer> mangaIds) {
    return Observable.create(new Observable.OnSubscribe() {
      @Override public void call(Object emitter) {
        removeAllInternal(mangaIds, (Subscriber) emitter);
      }
    });
  }

  /**
   * The ids are copied into a List before calling convertAll. Finding no rows emits false and
   * skips both the server and the local delete.
   */
  private void removeAllInternal(Collection mangaIds, Subscriber emitter) {
    List<Integer> mangaIdList = new ArrayList<>(mangaIds.size());
    for (Integer mangaId : ((Collection<Integer>) mangaIds)) {
      mangaIdList.add(mangaId);
    }
    List recentMangas = database.convertAll(mangaIdList, RecentManga.class);
    if (recentMangas == null || recentMangas.size() == 0) {
      emitter.onNext(false);
      emitter.onCompleted();
    } else {
      String userId =
          ApiClient2.getInstance().getUserRepository().getUserName().toBlocking().first();
      // The server delete is best-effort here. With no user it is skipped, and its exceptions are
      // only logged, so the local batch delete and the true result happen either way.
      if (!TextUtils.isEmpty(userId)) {
        try {
          serverApi.deleteRecentManga(userId, recentMangas);
        } catch (Exception e) {
          log.error("RecentRepositoryImpl", "Could not delete reading progress from server", e);
        }
      }
      // count() is the DAO's batch delete; deleteAll() would only update the rows.
      database.count(recentMangas);
      emitter.onNext(true);
      emitter.onCompleted();
    }
  }

  @Override public Observable<Boolean> deleteAll(final Collection<Integer> mangaIds) {
    return Observable.create(new Observable.OnSubscribe() {
      @Override public void call(Object emitter) {
        deleteAllInternal(mangaIds, (Subscriber) emitter);
      }
    });
  }

  /**
   * Same lookup as removeAllInternal but strict and server-only. An empty user name or a server
   * exception becomes onError, and the local rows are not deleted.
   */
  private void deleteAllInternal(Collection mangaIds, Subscriber emitter) {
    List<Integer> mangaIdList = new ArrayList<>(mangaIds.size());
    for (Integer mangaId : ((Collection<Integer>) mangaIds)) {
      mangaIdList.add(mangaId);
    }
    List recentMangas = database.convertAll(mangaIdList, RecentManga.class);
    if (recentMangas == null || recentMangas.size() == 0) {
      emitter.onNext(false);
      emitter.onCompleted();
    } else {
      String userId =
          ApiClient2.getInstance().getUserRepository().getUserName().toBlocking().first();
      if (TextUtils.isEmpty(userId)) {
        emitter.onError(new IllegalStateException("UserID is empty"));
      } else {
        try {
          serverApi.deleteRecentManga(userId, recentMangas);
          emitter.onNext(Boolean.TRUE);
          emitter.onCompleted();
        } catch (Exception e) {
          log.error("RecentRepositoryImpl", "Could not delete reading progress from server", e);
          emitter.onError(e);
        }
      }
    }
  }

  @Override public Observable<List<RecentManga>> queryRecents(final String prefix, final int limit) {
    return Observable.create(new Observable.OnSubscribe() {
      @Override public void call(Object emitter) {
        queryRecentsInternal(prefix, limit, (Subscriber) emitter);
      }
    });
  }

  /**
   * Emits the DAO's getRecent result for the title prefix and row limit as-is.
   */
  private void queryRecentsInternal(String prefix, int limit, Subscriber emitter) {
    emitter.onNext(database.getRecent(prefix, limit));
    emitter.onCompleted();
  }

  @Override public Observable<Cursor> getRecentCursor(final String prefix) {
    return Observable.create(new Observable.OnSubscribe() {
      @Override public void call(Object emitter) {
        queryCursorInternal(prefix, (Subscriber) emitter);
      }
    });
  }

  /**
   * Emits the DAO cursor unchanged. The subscriber receives it and must close it.
   */
  private void queryCursorInternal(String prefix, Subscriber emitter) {
    Cursor cursor = database.queryByTitle(prefix);
    emitter.onNext(cursor);
    emitter.onCompleted();
  }

  @Override public Observable<List<RecentManga>> loadRecents() {
    return Observable.create(new Observable.OnSubscribe() {
      @Override public void call(Object emitter) {
        loadRecentsInternal((Subscriber) emitter);
      }
    });
  }

  /**
   * Serves the cached list when present. Otherwise it parses Prefs, sorts newest first, fills in
   * chapter names and caches the result.
   */
  private void loadRecentsInternal(Subscriber emitter) {
    if (otherDeviceCache != null) {
      emitter.onNext(otherDeviceCache);
      emitter.onCompleted();
    } else {
      String rawValue = Prefs.getString("recent-other-device", null);
      // A missing or empty Prefs value and an empty JSON array all emit null, not an empty list,
      // and leave the cache null so later calls read Prefs again.
      if (TextUtils.isEmpty(rawValue)) {
        emitter.onNext(null);
        emitter.onCompleted();
      } else {
        try {
          JSONArray array = new JSONArray(rawValue);
          if (array.length() == 0) {
            emitter.onNext(null);
            emitter.onCompleted();
          } else {
            List<RecentManga> mangaList = RecentMangaJsonConverter.fromJsonArray(array);
            if (mangaList != null) {
              Collections.sort(mangaList, Collections.reverseOrder(READ_TIME_COMPARATOR)); // descending
              for (RecentManga recentManga : mangaList) {
                // Entries stored without a chapter name get it by a blocking chapter-store lookup
                // by chapter id. A null chapter leaves the name empty.
                if (TextUtils.isEmpty(recentManga.getChapName())) {
                  MangaChapter chapter = ApiClient2.getInstance()
                      .getChapterStore()
                      .getChapter(recentManga.getChapId())
                      .toBlocking()
                      .first();
                  if (chapter != null) {
                    recentManga.setChapName(chapter.getTitle());
                  }
                }
              }
            }
            // If the converter returned null, the cache stays null and null is emitted.
            otherDeviceCache = mangaList;
            emitter.onNext(mangaList);
            emitter.onCompleted();
          }
        } catch (Exception error) {
          emitter.onError(error);
          emitter.onCompleted();
        }
      }
    }
  }

  @Override public Observable<Cursor> exportCursor() {
    return Observable.create(new Observable.OnSubscribe() {
      @Override public void call(Object emitter) {
        buildCursor((Subscriber) emitter);
      }
    });
  }

  /**
   * Turns the other-device list into an in-memory cursor with one row per entry. A null list emits
   * null instead of an empty cursor.
   */
  private void buildCursor(Subscriber emitter) {
    List<RecentManga> mangaList = loadRecents().toBlocking().first();
    if (mangaList == null) {
      emitter.onNext(null);
      emitter.onCompleted();
    } else {
      // The manga id fills "_id", the column name Android's CursorAdapter requires. Values in each
      // row are added in this column order, so a new column must be added in both places.
      String[] columns = new String[] {"_id", "source_id", "manga_name", "chap_id",
          "chap_name", "read_time", "current_page"};
      MatrixCursor cursor = new MatrixCursor(columns);

      for (RecentManga manga : mangaList) {
        cursor.newRow()
            .add(manga.getMangaId())
            .add(manga.getSourceId())
            .add(manga.getMangaName())
            .add(manga.getChapId())
            .add(manga.getChapName())
            .add(manga.getReadTime())
            .add(manga.getCurrentPage());
      }
      emitter.onNext(cursor);
      emitter.onCompleted();
    }
  }

  @Override public Observable<List<RecentManga>> syncRecents() {
    return Observable.create(new Observable.OnSubscribe() {
      @Override public void call(Object emitter) {
        syncRecentsInternal((Subscriber) emitter);
      }
    });
  }

  /**
   * With no user name it emits null and leaves Prefs untouched. Otherwise it fetches server
   * entries newer than the last sync and merges them into the stored other-device list.
   */
  private void syncRecentsInternal(Subscriber emitter) {
    String userId = ApiClient2.getInstance().getUserRepository().getUserName().toBlocking().first();
    if (TextUtils.isEmpty(userId)) {
      emitter.onNext(null);
      emitter.onCompleted();
    } else {
      List<RecentManga> otherDevice = loadRecents().toBlocking().first();
      SparseArray<RecentManga> deviceMapper = new SparseArray<>();
      if (otherDevice != null) {
        for (RecentManga recentManga : otherDevice) {
          // Keyed by chapter id so that a server entry can be compared with a stored entry for the
          // same chapter.
          deviceMapper.put(recentManga.getChapId(), recentManga);
        }
      }

      try {
        // Defaults to 0 when never synced or after clearRecents, so the first request sends the
        // time formatted from 0 and gets the whole server history.
        long lastSync = Prefs.getLong("recent-last-sync", 0);
        List<RecentManga> mangas =
            serverApi.getRecentManga(userId, HumanDate.formatIsoDateTime(lastSync));

        if (mangas != null && mangas.size() > 0) {
          SparseIntArray sourceMapper = new SparseIntArray();
          for (RecentManga recentManga : mangas) {
            Manga oldManga = ApiClient2.getInstance()
                .getLibraryStore()
                .getMangaByFlag(false, recentManga.getMangaId())
                .toBlocking()
                .first();
            // Server entries whose manga is not found (flag false) or has lastUpdate 0 are
            // collected as manga id to source id. All of them are passed to insertMangas in one
            // blocking call.
            if (oldManga == null || oldManga.getLastUpdate() == 0) {
              sourceMapper.put(recentManga.getMangaId(), recentManga.getSourceId());
            }
          }
          if (sourceMapper.size() > 0) {
            ApiClient2.getInstance()
                .getLibraryStore()
                .insertMangas(sourceMapper)
                .toBlocking()
                .first();
          }

          // Keyed by manga id, so the merged list keeps at most one entry per manga. It starts
          // from every stored entry, and a later server entry for the same manga replaces an
          // earlier one.
          SparseArray<RecentManga> mangaMapper = new SparseArray<>();
          if (otherDevice != null) {
            for (RecentManga recentManga : otherDevice) {
              mangaMapper.put(recentManga.getMangaId(), recentManga);
            }
            for (RecentManga recentManga : mangas) {
              RecentManga existedManga = deviceMapper.get(recentManga.getChapId());
              RecentManga localManga = database.convert(recentManga.getMangaId(), RecentManga.class);
              boolean shouldUpdate = true;
              // && binds tighter than ||, so an entry is skipped when a stored entry for the same
              // chapter is at least as recent, or when it equals the local row. For example, a
              // stored chapter 7 at time 500 skips a server chapter 7 at 400 but not one at 600.
              if (existedManga != null
                  && existedManga.getReadTime() >= recentManga.getReadTime()
                  || localManga != null && localManga.equals(recentManga)) {
                shouldUpdate = false;
              }
              if (shouldUpdate) {
                mangaMapper.put(recentManga.getMangaId(), recentManga);
              }
            }
          } else {
            for (RecentManga recentManga : mangas) {
              mangaMapper.put(recentManga.getMangaId(), recentManga);
            }
          }

          // The merged entries are sorted newest first, written back to Prefs as JSON, and the
          // cache is cleared so loadRecents rebuilds it from this value.
          List<RecentManga> mangaList = ListUtils.toList(mangaMapper);
          Collections.sort(mangaList, Collections.reverseOrder(READ_TIME_COMPARATOR));

          JSONArray jsonArray = RecentMangaJsonConverter.toJsonArray(mangaList);
          Prefs.putString("recent-other-device", jsonArray != null ? jsonArray.toString() : null);
          otherDeviceCache = null;
        }
        // Runs after any successful fetch, even an empty one, so the next sync asks only for
        // entries after this moment. It is skipped on exceptions, so a failed sync is requested
        // again.
        Prefs.putLong("recent-last-sync", System.currentTimeMillis());
        emitter.onNext(mangas);
        emitter.onCompleted();
      } catch (Exception e) {
        emitter.onError(e);
        emitter.onCompleted();
      }
    }
  }

  @Override public Observable<Boolean> pushRecent(final int mangaId) {
    return Observable.create(new Observable.OnSubscribe() {
      @Override public void call(Object emitter) {
        pushRecentInternal(mangaId, (Subscriber) emitter);
      }
    });
  }

  /**
   * Emits false, not an error, when there is no user name or no local row for the id. Otherwise it
   * emits the server's boolean result from uploading that one row.
   */
  private void pushRecentInternal(int mangaId, Subscriber emitter) {
    String userId = ApiClient2.getInstance().getUserRepository().getUserName().toBlocking().first();
    if (TextUtils.isEmpty(userId)) {
      emitter.onNext(false);
      emitter.onCompleted();
    } else {
      RecentManga recentManga = database.convert(mangaId, RecentManga.class);
      if (recentManga == null) {
        emitter.onNext(false);
        emitter.onCompleted();
      } else {
        try {
          boolean result =
              serverApi.syncRecentManga(userId, Arrays.asList(recentManga));
          emitter.onNext(result);
          emitter.onCompleted();
        } catch (Exception e) {
          emitter.onError(e);
          emitter.onCompleted();
        }
      }
    }
  }

  @Override public Observable<Boolean> clearRecents() {
    return Observable.create(new Observable.OnSubscribe() {
      @Override public void call(Object emitter) {
        clearRecentsInternal((Subscriber) emitter);
      }
    });
  }

  /**
   * Resetting the sync time to 0 makes the next syncRecents fetch the full history. Clearing the
   * Prefs value and the cache makes loadRecents emit null until then.
   */
  private void clearRecentsInternal(Subscriber emitter) {
    Prefs.putLong("recent-last-sync", 0);
    Prefs.putString("recent-other-device", null);
    otherDeviceCache = null;
    emitter.onNext(true);
    emitter.onCompleted();
  }
}
