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

/**
 * Stores and serves reading progress: local rows in the database, the other-device list in
 * KeyValueStore with an in-memory copy, and server sync.
 */
public class RecentRepositoryImpl implements RecentMangaDataSource {
  private static final Logger log = LoggerFactory.getInstance();

  /**
   * Orders by read time ascending (oldest first); callers reverse it to list newest first.
   */
  private static final Comparator<RecentManga> READ_TIME_COMPARATOR =
      (Comparator<RecentManga>) (lhs, rhs) -> compareByReadTime(lhs, rhs);

  private static int compareByReadTime(RecentManga lhs, RecentManga rhs) {
    return Long.valueOf(lhs.getReadTime()).compareTo(rhs.getReadTime());
  }

  private Database database;
  private ApiClient serverApi;
  private List<RecentManga> otherDeviceCache;

  public RecentRepositoryImpl(Context context) {
    database = DatabaseFactory.getInstance(context);
    serverApi = LoaderFactory.getInstance().getService();
  }

  @Override public Task<RecentManga> getRecentById(final int mangaId) {
    return Task.create(new Task.Callback() {
      @Override public void call(Object emitter) {
        emitRecentById(mangaId, (Emitter) emitter);
      }
    });
  }

  /**
   * Emits whatever the lookup returns, null included, then completes.
   */
  final void emitRecentById(int mangaId, Emitter emitter) {
    RecentManga recentManga = database.convert(mangaId, RecentManga.class);
    emitter.onNext(recentManga);
    emitter.onComplete();
  }

  @Override public Task<RecentManga> saveProgress(final int mangaId, final int chapterId,
      final int pageIndex) {
    return Task.create(new Task.Callback() {
      @Override public void call(Object emitter) {
        saveProgressInternal(mangaId, chapterId, pageIndex, (Emitter) emitter);
      }
    });
  }

  /**
   * The manga and chapter lookups block the calling thread until they finish.
   */
  final void saveProgressInternal(int mangaId, int chapterId, int pageIndex, Emitter emitter) {
    Manga oldManga = ApiClient2.getInstance()
        .getLibraryStore()
        .getMangaByFlag(true, mangaId)
        .toBlocking()
        .await();
    MangaChapter oldChapter =
        ApiClient2.getInstance().getChapterStore().getChapter(chapterId).toBlocking().await();
    // One timestamp is shared by the recent row, the favorite and the download info so their
    // last-read times match.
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
    // Favorite and download info are optional; only rows that already exist get a new last-read
    // time.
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
    emitter.onComplete();
  }

  @Override public Task<Boolean> removeRecent(final int mangaId) {
    return Task.create(new Task.Callback() {
      @Override public void call(Object emitter) {
        removeRecentLocal(mangaId, (Emitter) emitter);
      }
    });
  }

  /**
   * Emits false when no local row exists for the id, otherwise true after castTo runs.
   */
  final void removeRecentLocal(int mangaId, Emitter emitter) {
    RecentManga recentManga = database.convert(mangaId, RecentManga.class);
    if (recentManga == null) {
      emitter.onNext(false);
      emitter.onComplete();
    } else {
      database.castTo(mangaId, RecentManga.class);
      emitter.onNext(true);
      emitter.onComplete();
    }
  }

  @Override public Task<Boolean> deleteRecent(final int mangaId) {
    return Task.create(new Task.Callback() {
      @Override public void call(Object emitter) {
        deleteRecentEverywhere(mangaId, (Emitter) emitter);
      }
    });
  }

  /**
   * Strict variant: a missing user id or a failed server push is reported through onError, not as
   * false.
   */
  private void deleteRecentEverywhere(int mangaId, Emitter emitter) {
    RecentManga recentManga = database.convert(mangaId, RecentManga.class);
    if (recentManga == null) {
      emitter.onNext(false);
      emitter.onComplete();
    } else {
      String userId = ApiClient2.getInstance().getUserRepository().getUserName().toBlocking().await();
      if (TextUtils.isEmpty(userId)) {
        emitter.onError(new IllegalStateException("UserID is empty"));
      } else {
        try {
          serverApi.pushRecentManga(userId, Arrays.asList(recentManga));
          emitter.onNext(Boolean.TRUE);
          emitter.onComplete();
        } catch (Exception e) {
          log.error("RecentRepositoryImpl", "Could not delete reading progress from server", e);
          emitter.onError(e);
        }
      }
    }
  }

  @Override public Task<Boolean> removeAll(final Collection<Integer> mangaIds) {
    return Task.create(new Task.Callback() {
      @Override public void call(Object emitter) {
        removeAllInternal(mangaIds, (Emitter) emitter);
      }
    });
  }

  /**
   * Copies the ids into a List for convertAll; an empty collection ends with false.
   */
  private void removeAllInternal(Collection mangaIds, Emitter emitter) {
    List<Integer> mangaIdList = new ArrayList<>(mangaIds.size());
    for (Integer mangaId : ((Collection<Integer>) mangaIds)) {
      mangaIdList.add(mangaId);
    }
    List recentMangas = database.convertAll(mangaIdList, RecentManga.class);
    if (recentMangas == null || recentMangas.size() == 0) {
      emitter.onNext(false);
      emitter.onComplete();
    } else {
      String userId =
          ApiClient2.getInstance().getUserRepository().getUserName().toBlocking().await();
      // The server push is best effort here: without a user id it is skipped, and on failure it is
      // only logged. The local rows are deleted either way.
      if (!TextUtils.isEmpty(userId)) {
        try {
          serverApi.pushRecentManga(userId, recentMangas);
        } catch (Exception e) {
          log.error("RecentRepositoryImpl", "Could not delete reading progress from server", e);
        }
      }
      database.deleteAll(recentMangas);
      emitter.onNext(true);
      emitter.onComplete();
    }
  }

  @Override public Task<Boolean> deleteAll(final Collection<Integer> mangaIds) {
    return Task.create(new Task.Callback() {
      @Override public void call(Object emitter) {
        deleteAllInternal(mangaIds, (Emitter) emitter);
      }
    });
  }

  /**
   * Same lookup as removeAllInternal, but a missing user id or a push failure ends in onError.
   */
  private void deleteAllInternal(Collection mangaIds, Emitter emitter) {
    List<Integer> mangaIdList = new ArrayList<>(mangaIds.size());
    for (Integer mangaId : ((Collection<Integer>) mangaIds)) {
      mangaIdList.add(mangaId);
    }
    List recentMangas = database.convertAll(mangaIdList, RecentManga.class);
    if (recentMangas == null || recentMangas.size() == 0) {
      emitter.onNext(false);
      emitter.onComplete();
    } else {
      String userId =
          ApiClient2.getInstance().getUserRepository().getUserName().toBlocking().await();
      if (TextUtils.isEmpty(userId)) {
        emitter.onError(new IllegalStateException("UserID is empty"));
      } else {
        try {
          serverApi.pushRecentManga(userId, recentMangas);
          emitter.onNext(Boolean.TRUE);
          emitter.onComplete();
        } catch (Exception e) {
          log.error("RecentRepositoryImpl", "Could not delete reading progress from server", e);
          emitter.onError(e);
        }
      }
    }
  }

  @Override public Task<List<RecentManga>> queryRecents(final String prefix, final int sourceId) {
    return Task.create(new Task.Callback() {
      @Override public void call(Object emitter) {
        queryRecentsInternal(prefix, sourceId, (Emitter) emitter);
      }
    });
  }

  private void queryRecentsInternal(String prefix, int sourceId, Emitter emitter) {
    emitter.onNext(database.getRecent(prefix, sourceId));
    emitter.onComplete();
  }

  @Override public Task<Cursor> queryCursor(final String prefix) {
    return Task.create(new Task.Callback() {
      @Override public void call(Object emitter) {
        queryCursorInternal(prefix, (Emitter) emitter);
      }
    });
  }

  private void queryCursorInternal(String prefix, Emitter emitter) {
    Cursor cursor = database.queryByTitle(prefix);
    emitter.onNext(cursor);
    emitter.onComplete();
  }

  public Task<List<RecentManga>> loadRecents() {
    return Task.create(new Task.Callback() {
      @Override public void call(Object emitter) {
        loadRecentsInternal((Emitter) emitter);
      }
    });
  }

  /**
   * Serves the in-memory copy when present; otherwise parses the "recent-other-device" JSON. A
   * missing value, an empty string or an empty array yields null, not an empty list.
   */
  private void loadRecentsInternal(Emitter emitter) {
    if (otherDeviceCache != null) {
      emitter.onNext(otherDeviceCache);
      emitter.onComplete();
    } else {
      String rawValue = KeyValueStore.getString("recent-other-device", null);
      if (TextUtils.isEmpty(rawValue)) {
        emitter.onNext(null);
        emitter.onComplete();
      } else {
        try {
          JSONArray array = new JSONArray(rawValue);
          if (array.length() == 0) {
            emitter.onNext(null);
            emitter.onComplete();
          } else {
            List<RecentManga> mangaList = RecentMangaJsonConverter.fromJsonArray(array);
            if (mangaList != null) {
              // Newest first. Entries without a chapter name get it from a blocking chapter
              // lookup, one per such entry.
              Collections.sort(mangaList, Collections.reverseOrder(READ_TIME_COMPARATOR)); // descending
              for (RecentManga recentManga : mangaList) {
                if (TextUtils.isEmpty(recentManga.getChapName())) {
                  MangaChapter chapter = ApiClient2.getInstance()
                      .getChapterStore()
                      .getChapter(recentManga.getChapId())
                      .toBlocking()
                      .await();
                  if (chapter != null) {
                    recentManga.setChapName(chapter.getTitle());
                  }
                }
              }
            }
            // Caching after the names are filled means the lookups run once per cache lifetime. A
            // null list leaves the cache empty, so the next call parses again.
            otherDeviceCache = mangaList;
            emitter.onNext(mangaList);
            emitter.onComplete();
          }
        } catch (Exception error) {
          emitter.onError(error);
          emitter.onComplete();
        }
      }
    }
  }

  @Override public Task<Cursor> exportCursor() {
    return Task.create(new Task.Callback() {
      @Override public void call(Object emitter) {
        buildCursor((Emitter) emitter);
      }
    });
  }

  /**
   * Exposes the other-device list as a Cursor; null when there is nothing stored.
   */
  private void buildCursor(Emitter emitter) {
    List<RecentManga> mangaList = loadRecents().toBlocking().await();
    if (mangaList == null) {
      emitter.onNext(null);
      emitter.onComplete();
    } else {
      // Column order must match the add() order below. "_id" carries the manga id, since
      // CursorAdapter requires an "_id" column.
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
      emitter.onComplete();
    }
  }

  @Override public Task<List<RecentManga>> syncRecents() {
    return Task.create(new Task.Callback() {
      @Override public void call(Object emitter) {
        syncRecentsInternal((Emitter) emitter);
      }
    });
  }

  /**
   * Without a user id, emits null and leaves the sync state unchanged.
   */
  private void syncRecentsInternal(Emitter emitter) {
    String userId = ApiClient2.getInstance().getUserRepository().getUserName().toBlocking().await();
    if (TextUtils.isEmpty(userId)) {
      emitter.onNext(null);
      emitter.onComplete();
    } else {
      List<RecentManga> otherDevice = loadRecents().toBlocking().await();
      // Keyed by chapter id so a server entry can be compared with the stored entry for the same
      // chapter.
      SparseArray<RecentManga> deviceMapper = new SparseArray<>();
      if (otherDevice != null) {
        for (RecentManga recentManga : otherDevice) {
          deviceMapper.put(recentManga.getChapId(), recentManga);
        }
      }

      try {
        // Defaults to 0, so a first sync or one after clearRecents asks for everything since the
        // epoch.
        long lastSync = KeyValueStore.getLong("recent-last-sync", 0);
        List<RecentManga> mangas =
            serverApi.getRecentManga(userId, TimeFormatter.formatIsoDateTime(lastSync));

        if (mangas != null && mangas.size() > 0) {
          SparseIntArray sourceMapper = new SparseIntArray();
          for (RecentManga recentManga : mangas) {
            Manga oldManga = ApiClient2.getInstance()
                .getLibraryStore()
                .getMangaByFlag(false, recentManga.getMangaId())
                .toBlocking()
                .await();
            // Manga that are unknown or have a last update of 0 are recorded as id to source id
            // and inserted together before merging.
            if (oldManga == null || oldManga.getLastUpdate() == 0) {
              sourceMapper.put(recentManga.getMangaId(), recentManga.getSourceId());
            }
          }
          if (sourceMapper.size() > 0) {
            ApiClient2.getInstance()
                .getLibraryStore()
                .insertMangas(sourceMapper)
                .toBlocking()
                .await();
          }

          // Keyed by manga id, so each manga keeps a single entry; a later put replaces an earlier
          // one.
          SparseArray<RecentManga> mangaMapper = new SparseArray<>();
          if (otherDevice != null) {
            for (RecentManga recentManga : otherDevice) {
              mangaMapper.put(recentManga.getMangaId(), recentManga);
            }
            for (RecentManga recentManga : mangas) {
              RecentManga existedManga = deviceMapper.get(recentManga.getChapId());
              RecentManga localManga = database.convert(recentManga.getMangaId(), RecentManga.class);
              boolean shouldUpdate = true;
              // && binds tighter than ||. A server entry is skipped when the stored entry for its
              // chapter is as new or newer, or when it equals the local database row.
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

          List<RecentManga> mangaList = ListUtils.toList(mangaMapper);
          Collections.sort(mangaList, Collections.reverseOrder(READ_TIME_COMPARATOR));

          // The merged list is written newest first. The cache is cleared so the next loadRecents
          // re-reads it and fills in chapter names.
          JSONArray jsonArray = RecentMangaJsonConverter.toJsonArray(mangaList);
          KeyValueStore.putString("recent-other-device", jsonArray != null ? jsonArray.toString() : null);
          otherDeviceCache = null;
        }
        // Written after every successful request, even one that returned nothing; a thrown error
        // leaves the previous value.
        KeyValueStore.putLong("recent-last-sync", System.currentTimeMillis());
        emitter.onNext(mangas);
        emitter.onComplete();
      } catch (Exception e) {
        emitter.onError(e);
        emitter.onComplete();
      }
    }
  }

  @Override public Task<Boolean> pushRecent(final int mangaId) {
    return Task.create(new Task.Callback() {
      @Override public void call(Object emitter) {
        pushRecentInternal(mangaId, (Emitter) emitter);
      }
    });
  }

  /**
   * Emits false when no user is signed in or there is no local row; otherwise emits the server's
   * result.
   */
  private void pushRecentInternal(int mangaId, Emitter emitter) {
    String userId = ApiClient2.getInstance().getUserRepository().getUserName().toBlocking().await();
    if (TextUtils.isEmpty(userId)) {
      emitter.onNext(false);
      emitter.onComplete();
    } else {
      RecentManga recentManga = database.convert(mangaId, RecentManga.class);
      if (recentManga == null) {
        emitter.onNext(false);
        emitter.onComplete();
      } else {
        try {
          boolean result =
              serverApi.syncRecentManga(userId, Arrays.asList(recentManga));
          emitter.onNext(result);
          emitter.onComplete();
        } catch (Exception e) {
          emitter.onError(e);
          emitter.onComplete();
        }
      }
    }
  }

  @Override public Task<Boolean> clearRecents() {
    return Task.create(new Task.Callback() {
      @Override public void call(Object emitter) {
        clearRecentsInternal((Emitter) emitter);
      }
    });
  }

  /**
   * Resets both keys and the cache, so the next sync fetches the full history and loadRecents
   * re-reads the store.
   */
  private void clearRecentsInternal(Emitter emitter) {
    KeyValueStore.putLong("recent-last-sync", 0);
    KeyValueStore.putString("recent-other-device", null);
    otherDeviceCache = null;
    emitter.onNext(true);
    emitter.onComplete();
  }
}
