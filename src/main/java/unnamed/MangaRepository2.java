/*
 * Keeps manga records, chapters, favorites and download state in step across a local database, a
 * remote service and in-memory caches. Each operation is built lazily as an RxJava 1 Observable
 * whose worker method does the work when subscribed. Workers often compose other operations of
 * this class by blocking on them with toBlocking().first(), so one subscription can run a chain of
 * database reads, remote calls and writes on the subscribing thread. Three maps are shared across
 * workers: an id-to-Manga cache that methods changing stored rows evict or clear, the time of each
 * id's last successful remote info fetch, and a short-lived cache of id lists fetched for related
 * manga.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;

import com.zalsavel.mangarock.android.app.App;
import com.zalsavel.mangarock.android.lib.model.Favorite;
import com.zalsavel.mangarock.android.lib.model.Manga;
import com.zalsavel.mangarock.android.lib.model.MangaChapter;
import com.zalsavel.mangarock.android.lib.model.MangaDownloadInfo;
import com.zalsavel.mangarock.android.lib.model.MangaSource;
import com.zalsavel.mangarock.android.lib.model.MangaSyncResult;
import com.zalsavel.mangarock.android.lib.model.MangaUpdateInfo;
import com.zalsavel.mangarock.android.lib.model.wrapper.ListMangaWrapper;
import com.zalsavel.mangarock.android.lib.model.wrapper.MangaInfoWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import net.jodah.expiringmap.ExpirationPolicy;
import net.jodah.expiringmap.ExpiringMap;

import rx.Observable;
import rx.Subscriber;

/**
 * Manga data layer over the local MangaDao, the remote MangaService and an in-memory cache. Each
 * public method wraps a worker in Observable.create. The worker does its work when subscribed,
 * often blocking on other observables of this class, and reports through the Subscriber.
 */
public class MangaRepository2 implements MangaRepository
{
    private static final Logger logger = Logger.getInstance();

    /**
     * Local store; every read and write of manga, chapter, favorite, source and download rows in
     * this class goes through it.
     */
    private final MangaDao     database;
    private final MangaService mangaApi;

    /**
     * Manga id to the wall-clock millis of its last remote info fetch that passed the validity
     * checks in updateMangaInfo or updateMangaFromServer. Read by isFavorite2 for its 30-minute
     * staleness test and by syncSourceUpdates. As a concurrent map, it can be read and written by
     * workers on different threads without extra locking.
     */
    private final Map<Integer, Long> lastFetchTimes;

    /**
     * Manga id to a fully loaded Manga, with favorite and category string attached. Only loadManga
     * puts entries here. Any method that changes a stored manga, its favorite or its categories
     * removes that id or clears the map, so the next load rebuilds the object from the database.
     */
    private final Map<Integer, Manga> mangaCache;

    /**
     * Id passed to getRelatedMangas mapped to the id list the service returned for it. Entries
     * expire three minutes after they are put.
     */
    private final ExpiringMap<Integer, List<Integer>> newChapterIdCache;

    public MangaRepository2(Context context)
    {
        this.database = MangaCacheDatabase.getInstance(context);
        this.mangaApi = ServiceLocator.getInstance().getService();

        this.lastFetchTimes = new ConcurrentHashMap<>();

        this.mangaCache = new ConcurrentHashMap<>();

        // With the CREATED policy, reads do not extend an entry's life. A list put at time t is
        // gone at t + 3 minutes, however often it is read in between.
        newChapterIdCache = ExpiringMap.builder()
                                       .expiration(3L, TimeUnit.MINUTES)
                                       .expirationPolicy(ExpirationPolicy.CREATED)
                                       .build();
    }

    @Override
    public Observable<Boolean> saveManga(Manga manga) {
        return Observable.create(SaveMangaCallback.create(this, manga));
    }

    /**
     * Writes the manga row, then drops the cached copy so the next loadManga reattaches favorite
     * and categories from the database instead of returning the stale object.
     */
    final void doSaveManga(Manga manga, Subscriber<Boolean> emitter) {
        database.save(manga);

        mangaCache.remove(manga.getId());

        emitter.onNext(Boolean.TRUE);
        emitter.onCompleted();
    }

    /**
     * Same shape as doSaveManga but deletes the row. The cache entry is dropped so later loads
     * miss the cache and find no row.
     */
    final void doRemoveManga(Manga manga, Subscriber<Boolean> emitter) {
        database.delete2(manga);

        mangaCache.remove(manga.getId());

        emitter.onNext(Boolean.TRUE);
        emitter.onCompleted();
    }

    @Override
    public Observable<Manga> getMangaByFlag(boolean includeChapters, final int id) {
        return Observable.create(IndexFlagDelegateCallback.create(this, id, includeChapters));
    }

    /**
     * Lookup order is cache, then database, then, only when fetchIfNull is true, a remote fetch. A
     * stored row whose lastUpdate is zero or negative counts as not yet fetched, so with
     * fetchIfNull true, a row with lastUpdate 0 still triggers fetchManga. The found object gets
     * its favorite and category string refreshed from the database before it is cached and
     * emitted.
     */
    final void loadManga(int id, boolean fetchIfNull, Subscriber<Manga> emitter) {
        Manga manga = mangaCache.get(id);
        if (manga == null) {
            manga = database.convert(id, Manga.class);
        }

        if (fetchIfNull && (manga == null || manga.getLastUpdate() <= 0)) {
            try {
                manga = fetchManga(id).toBlocking().first();
            } catch (RuntimeException ex) {
                // The blocking call wraps a checked failure, whose cause then reaches subscribers;
                // an unchecked one (no response: a null wrapper) arrives as it is.
                emitter.onError(ex.getCause() != null ? ex.getCause() : ex);
                return;
            }
        }

        // A missing manga is emitted as a null value with normal completion, not as an error.
        // Callers that block with first() receive null and must test for it.
        if (manga == null) {
            emitter.onNext(null);
            emitter.onCompleted();
        } else {
            // Favorite and categories are read on every cache miss and stored inside the cached
            // object. This is why writers of those rows must evict the id rather than edit the
            // cache.
            Favorite favorite = database.convert(id, Favorite.class);
            manga.setFavorite(favorite);

            manga.setCategoriesStr(database.getNameById(id));

            mangaCache.put(id, manga);

            emitter.onNext(manga);
            emitter.onCompleted();
        }
    }

    public Observable<Manga> fetchManga(int id) {
        return Observable.create(IndexPositionCallback.create(this, id));
    }

    /**
     * Full refresh: passing 0 as the second argument to getMangaInfo differs from
     * updateMangaFromServer, which passes the stored lastUpdate. No isNotUpdated short-cut is
     * checked here. The stored copy is loaded first only to keep its source and old categories.
     */
    final void updateMangaInfo(int id, Subscriber<Manga> emitter) {
        Manga old = getMangaByFlag(false, id).toBlocking().first();
        MangaSource source = old.getSource();

        try {
            MangaInfoWrapper wrapper = mangaApi.getMangaInfo(id, 0);
            // The three wrapper flags are tested in a fixed order: invalid, then not available,
            // then licensed. The first one set decides the error, and nothing is written to the
            // database or to lastFetchTimes.
            if (wrapper.isInvalid) {
                emitter.onError(new MangaNotFoundException());
                emitter.onCompleted();
                return;
            }

            if (wrapper.isNotAvailable) {
                emitter.onError(new SourceNotAvailableException());
                emitter.onCompleted();
                return;
            }

            if (wrapper.isLicensed) {
                emitter.onError(new LicenseCheckException());
                emitter.onCompleted();
                return;
            }

            // The fetch time is recorded only after all three checks pass. This is the value
            // isFavorite2 and syncSourceUpdates later compare against.
            lastFetchTimes.put(id, System.currentTimeMillis());

            Manga manga = wrapper.manga;
            // The remote record does not bring the local source, so the stored one is copied onto
            // it before it replaces the stored row. Last-viewed is stamped with the current time.
            manga.setSource(source);
            manga.setLastViewed(System.currentTimeMillis());
            database.save(manga);

            // Update categories
            database.countMappings(old.getCategories());
            // The old category list is handed to the database before the new list is saved, then
            // the display string is rebuilt from the names stored for this id.
            database.saveList(manga.getCategories());
            manga.setCategoriesStr(database.getNameById(id));

            // Save chapters
            List<MangaChapter> oldChapters = database.getChapters(id, true);
            List<MangaChapter> chapters = manga.getChapters();

            copyReadStatus(oldChapters, chapters);

            database.countUnread(id);
            database.saveAll(chapters);

            // The emitted manga carries no chapter list; chapters live only in the database. The
            // cache entry is dropped so loadManga reloads the saved row.
            manga.setChapters(null);
            mangaCache.remove(id);

            emitter.onNext(manga);
            emitter.onCompleted();
        } catch (Exception ex) {
            emitter.onError(ex);
            emitter.onCompleted();
        }
    }

    /**
     * Carries read flags from stored chapters to the incoming list by chapter id. Old ids map to
     * their list index, and each new chapter found there takes the old flag. For example, old [10
     * read, 11 unread] and new [11, 12] leave 11 unread, and 12 keeps whatever flag it arrived
     * with. A null or empty list on either side changes nothing.
     */
    private void copyReadStatus(List<MangaChapter> oldChapters, List<MangaChapter> newChapters) {
        if (oldChapters == null || oldChapters.size() == 0) return;
        if (newChapters == null || newChapters.size() == 0) return;

        SparseIntArray chapterPositions = new SparseIntArray();
        Integer pos = 0;
        for (MangaChapter oldChapter : oldChapters) {
            // If two old chapters share an id, the later index overwrites the earlier one, so the
            // later chapter's flag wins.
            chapterPositions.put(oldChapter.getId(), pos);
            pos++;
        }

        for (MangaChapter newChapter : newChapters) {
            // -1 is the not-found default. Valid positions start at 0, so the >= 0 test separates
            // matched ids from new ones.
            Integer oldChapterPos = chapterPositions.get(newChapter.getId(), -1);
            if (oldChapterPos >= 0) {
                newChapter.setRead(oldChapters.get(oldChapterPos).isRead());
            }
        }
    }

    @Override
    public Observable<MangaInfoWrapper> getManga(int id) {
        return Observable.create(IndexOptionCallback.create(this, id));
    }

    /**
     * Incremental refresh: the stored lastUpdate is sent so the service can answer isNotUpdated.
     * It runs the same validity checks as updateMangaInfo, then also reports new chapter ids and
     * refreshes the favorite and download rows. The emitted item is the wrapper, not the manga.
     */
    final void updateMangaFromServer(int id, Subscriber<MangaInfoWrapper> emitter) {
        Manga old = getMangaByFlag(false, id).toBlocking().first();
        MangaSource source = old.getSource();

        try {
            MangaInfoWrapper wrapper = mangaApi.getMangaInfo(id, old.getLastUpdate());
            if (wrapper.isInvalid) {
                emitter.onError(new MangaNotFoundException());
                emitter.onCompleted();
                return;
            }

            if (wrapper.isNotAvailable) {
                emitter.onError(new SourceNotAvailableException());
                emitter.onCompleted();
                return;
            }

            if (wrapper.isLicensed) {
                emitter.onError(new LicenseCheckException());
                emitter.onCompleted();
                return;
            }

            // The fetch time is recorded before the isNotUpdated test, so an up-to-date answer
            // also resets the 30-minute staleness window used by isFavorite2.
            lastFetchTimes.put(id, System.currentTimeMillis());

            // Nothing is written for an unchanged manga. The wrapper goes out as received, without
            // newChapterIds being set here.
            if (wrapper.isNotUpdated) {
                emitter.onNext(wrapper);
                emitter.onCompleted();
                return;
            }

            Manga manga = wrapper.manga;
            manga.setSource(source);
            manga.setLastViewed(System.currentTimeMillis());
            database.save(manga);

            // Update categories
            database.countMappings(old.getCategories());
            database.saveList(manga.getCategories());
            manga.setCategoriesStr(database.getNameById(id));

            // Save chapters
            List<MangaChapter> oldChapters = database.getChapters(id, true);
            List<MangaChapter> chapters = manga.getChapters();

            copyReadStatus(oldChapters, chapters);

            database.countUnread(id);
            database.saveAll(chapters);

            // Check for new chapters
            List<Integer> newChapterIds = findNewChapterIds(oldChapters, chapters);
            wrapper.newChapterIds = newChapterIds;

            // Update favorite info if available
            Favorite favorite = database.convert(id, Favorite.class);
            if (favorite != null) {
                favorite.setMangaName(manga.getName());
                favorite.setThumbnailUrl(manga.getThumbnailUrl());

                if (favorite.getNumNewChapters() > 0) {
                    int latestFavorites = AppSettings.getNumberOfLatestFavorites();
                    AppSettings.setNumberOfLatestFavorites(latestFavorites - 1);
                }

                favorite.setNumNewChapters(0);
                database.update2(favorite);
            }

            // Update download info if available
            MangaDownloadInfo info = database.convert(id, MangaDownloadInfo.class);
            if (info != null) {
                info.mangaName = manga.getName();
                info.thumbnailUrl = manga.getThumbnailUrl();
                info.totalChapters = manga.getTotalChapters();
                database.update2(info);
            }

            mangaCache.remove(id);

            emitter.onNext(wrapper);
            emitter.onCompleted();
        } catch (Exception ex) {
            emitter.onError(ex);
            emitter.onCompleted();
        }
    }

    @Override
    public Observable<Boolean> checkLicense(int id) {
        return Observable.create(IndexNameCallback.create(this, id));
    }

    /**
     * Sends a one-element id list with the app country. The answer is whether the returned list
     * still contains the id. For example, id 42 with reply [42] emits true, and with reply []
     * emits false.
     */
    final void checkMangaSynced(int id, Subscriber<Boolean> emitter) {
        try {
            List<Integer> mangaIds = Arrays.asList(id);
            List<Integer> resultIds = mangaApi.getFilteredMangaIds(mangaIds, AppSettings.getAppCountry());
            boolean available = resultIds.contains(id);
            emitter.onNext(available);
            emitter.onCompleted();
        } catch (Exception ex) {
            emitter.onError(ex);
        }
    }

    @Override
    public Observable<Boolean> toggleFavorite(int mangaId) {
        return Observable.create(IndexActionCallback.create(this, mangaId));
    }

    /**
     * Tears a manga down in a fixed order: unfavorite (which also syncs favorites), unpin, remove
     * from recents, then the database call, then cache eviction. Each step blocks. A throw at any
     * step stops the rest and goes to onError, while steps already done stay done.
     */
    final void doDeleteManga(int id, Subscriber<Boolean> emitter) {
        try {
            setFavorite(id, false).toBlocking().first();
            unpinManga(id).toBlocking().first();
            ApiClient2.getInstance().getRecentRepository().removeRecent(id).toBlocking().first();
            database.castTo(id, Manga.class);

            mangaCache.remove(id);

            emitter.onNext(true);
            emitter.onCompleted();
        } catch (Exception ex) {
            emitter.onError(ex);
        }
    }

    /**
     * Returns true when no fetch was ever recorded or the last recorded one is more than 30
     * minutes (1,800,000 ms) old. For example, 31 minutes ago gives true and 10 minutes ago gives
     * false. Exactly 30 minutes gives false because the test is strict.
     */
    @Override
    public boolean isFavorite2(int mangaId) {
        // Stale if not fetched within the last 30 minutes
        Long lastFetch = lastFetchTimes.get(mangaId);
        if (lastFetch == null || System.currentTimeMillis() - lastFetch > 30*60*1000L) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public Observable<Cursor> queryLibrary(int sourceId,
                                           Map<SourceCategory, Integer> categorySortOptions,
                                           int sortMode,
                                           int sortOrder,
                                           String query)
    {
        // The callback takes sortMode before categorySortOptions, the reverse of this method's
        // parameter order.
        return Observable.create(
            IndexOptionsCallback.create(this, sourceId, sortMode, categorySortOptions, sortOrder, query));
    }

    /**
     * If the source's full list was never stored, it is downloaded first, and then the filtered,
     * sorted query runs. The cursor is handed to the subscriber unclosed, so closing it is the
     * subscriber's job. A failed download throws out of this method from the blocking call, not
     * through onError.
     */
    final void doQueryMangaCursor(int sourceId,
                                  int sortMode,
                                  Map<SourceCategory, Integer> categorySortOptions,
                                  int sortOrder,
                                  String query,
                                  Subscriber<Cursor> emitter)
    {
        MangaSource source = ApiClient2.getInstance()
                                          .getSyncService()
                                          .getSourceById(sourceId)
                                          .toBlocking()
                                          .first();

        if (!source.isComplete()) {
            List<Manga> mangas = fetchMangaList(sourceId).toBlocking().first();
            logger.debugWithTag("MangaRepository",
                                "Downloaded manga list of source " + sourceId + ": " + mangas.size());
        }

        Cursor mangaCursor = database.queryFilteredSorted(sourceId, AppSettings.getAppCountry(),
                sortMode, categorySortOptions, sortOrder, query);
        logger.debugWithTag("MangaRepository",
                "Loaded manga cursor from database: number of manga=" + mangaCursor.getCount());

        emitter.onNext(mangaCursor);
        emitter.onCompleted();
    }

    public Observable<List<Manga>> fetchMangaList(int sourceId) {
        return Observable.create(IndexLevelCallback.create(this, sourceId));
    }

    /**
     * Replaces a source's stored manga list with the remote one. A source reported not available
     * yields an empty list as a success and leaves the source row untouched.
     */
    final void loadMangaList(int sourceId, Subscriber<List<Manga>> emitter) {
        MangaSource source = ApiClient2.getInstance()
                                          .getSyncService()
                                          .getSourceById(sourceId)
                                          .toBlocking()
                                          .first();

        try {
            ListMangaWrapper wrapper = mangaApi.getMangaList(sourceId, AppSettings.getAppCountry());
            if (wrapper.isNotAvailable) {
                emitter.onNext(new ArrayList<Manga>());
                emitter.onCompleted();
                return;
            }

            List<Manga> mangas = wrapper.mangas;
            // Incoming rows get the source attached and are marked not removed, so a manga that
            // returns to the list loses any earlier removed mark.
            for (Manga manga : mangas) {
                manga.setSource(source);
                manga.setRemoved(false);
            }

            // The list's timestamp becomes the source's lastUpdate. This is the starting point
            // syncSourceUpdates later sends for incremental syncs.
            source.setLastUpdate(wrapper.timestamp);
            database.update2(source);

            // The received mangas are removed and then saved again, so each received row is
            // rewritten in full.
            database.removeMangas(mangas);
            database.saveMangas(mangas);

            // If any manga was received, mark source as completed
            if (mangas.size() > 0) {
                source.setComplete(true);
                database.update2(source);
            }

            // Many rows may have changed at once, so the whole cache is cleared rather than
            // evicting ids one by one.
            mangaCache.clear();

            emitter.onNext(mangas);
            emitter.onCompleted();
        } catch (Exception e) {
            emitter.onError(e);
            emitter.onCompleted();
        }
    }

    @Override
    public Observable<Boolean> markUpdated(int categoryId) {
        return Observable.create(IndexModeCallback.create(this, categoryId));
    }

    /**
     * Incremental sync: sends the source's lastUpdate and country, stores the returned timestamp
     * and saves the changed mangas. It emits true only when the reply held at least one manga.
     */
    final void syncSourceUpdates(int sourceId, Subscriber<Boolean> emitter) {
        MangaSource source = ApiClient2.getInstance()
                                          .getSyncService()
                                          .getSourceById(sourceId)
                                          .toBlocking()
                                          .first();

        try {
            // This local variable shadows the mangaApi field and is fetched anew from
            // ServiceLocator on each run.
            MangaService mangaApi = ServiceLocator.getInstance().getService();
            MangaSyncResult syncResult = mangaApi.syncManga(source.getLastUpdate(), sourceId, AppSettings.getAppCountry());

            // A source reported not available emits false and leaves the stored timestamp
            // unchanged.
            if (syncResult.isSourceNotAvailable()) {
                emitter.onNext(false);
                emitter.onCompleted();
                return;
            }

            source.setLastUpdate(syncResult.getTimestamp());
            database.update2(source);

            for (Manga manga : syncResult.getMangas()) {
                // Only the status string "removed" sets the removed flag; any other status clears
                // it.
                manga.setRemoved(manga.getStatus().equals("removed"));

                Manga old = database.convert(manga.getId(), Manga.class);
                manga.setSource(source);
                // If this id's info was fetched after its stored lastUpdate, the synced record
                // keeps the stored lastUpdate. For example, stored lastUpdate 1000 and a recorded
                // fetch at 5000 give the synced row lastUpdate 1000. With no recorded fetch, the
                // synced value is kept.
                if (old != null) {
                    Long lastFetch = lastFetchTimes.get(old.getId());
                    if (lastFetch != null && old.getLastUpdate() < lastFetch) {
                        manga.setLastUpdate(old.getLastUpdate());
                    }
                }
            }

            database.saveAll(syncResult.getMangas());

            mangaCache.clear();

            emitter.onNext(syncResult.getMangas().size() > 0);
            emitter.onCompleted();
        } catch (Throwable t) {
            // Throwable, not just Exception, is caught here, so Errors raised during the sync also
            // reach onError.
            emitter.onError(t);
        }
    }

    @Override
    public Observable<Long> insertMangas(SparseIntArray mangaIds) {
        return Observable.create(InsertMangasCallback.create(this, mangaIds));
    }

    /**
     * Keys of mangaIds are manga ids and values are their source ids, as fetchMangaBatch expects.
     * The emitted value is the largest lastUpdate among the returned mangas. For example, 300, 900
     * and 500 give 900. If no mangas come back, it stays 0.
     */
    final void doGetLatestUpdateTime(SparseIntArray mangaIds, Subscriber<Long> emitter) {
        long latestUpdate = 0;
        try {
            List<Manga> mangas = fetchMangaBatch(mangaIds);
            for (Manga manga : mangas) {
                latestUpdate = Math.max(manga.getLastUpdate(), latestUpdate);
                mangaCache.remove(manga.getId());
            }

            emitter.onNext(latestUpdate);
            emitter.onCompleted();
        } catch (Exception e) {
            emitter.onError(e);
            emitter.onCompleted();
        }
    }

    @Override
    public Observable<Cursor> queryMangaPage(int sourceId, int sortOption, int sortOrder, String query) {
        return Observable.create(QueryMangaPageCallback.create(this, sourceId, sortOption, sortOrder, query));
    }

    /**
     * Runs a full syncMangas first when the source's last local sync is 30 minutes (1,800,000 ms)
     * old or more; a source never synced locally, with lastLocalSynced 0, qualifies at once. The
     * cursor is then handed to the subscriber unclosed.
     */
    final void doQueryLibrary(int sourceId,
                                int sortOption,
                                int sortOrder,
                                String query,
                                Subscriber<Cursor> emitter)
    {
        MangaSource source = ApiClient2.getInstance()
                                          .getSyncService()
                                          .getSourceById(sourceId)
                                          .toBlocking()
                                          .first();

        // Sync the source again when the last local sync is 30 minutes old or more
        if (System.currentTimeMillis() - source.getLastLocalSynced() >= 1800000L) {
            syncMangas(sourceId).toBlocking().first();
        }

        Cursor mangaCursor = database.queryFiltered(sourceId, AppSettings.getAppCountry(), sortOption, sortOrder, query);
        emitter.onNext(mangaCursor);
        emitter.onCompleted();
    }

    @Override
    public Observable<Integer> getCount() {
        return Observable.create(StoreMergeCallback.create(this));
    }

    /**
     * Counts the manga of the source chosen in FilterPrefs, using sort option 0, order -1 and no
     * query, then closes the cursor. A null cursor counts as 0. If the subscriber has already
     * gone, nothing is queried and nothing is emitted, not even completion.
     */
    final void doCountManga(Subscriber<Integer> emitter) {
        if (emitter.isUnsubscribed()) {
            return;
        }
        int sourceId = FilterPrefs.getMangaSourceSetting();

        Cursor mangas = database.queryFiltered(sourceId, AppSettings.getAppCountry(), 0, -1, null);
        if (mangas == null) {
            emitter.onNext(0);
        } else {
            emitter.onNext(mangas.getCount());
            mangas.close();
        }
        emitter.onCompleted();
    }

    @Override
    public Observable<Boolean> syncMangas(int sourceId){
        return Observable.create(PinMangaCallback.create(this, sourceId));
    }

    /**
     * Steps run in order: ensure the source's full list exists, run markUpdated for the source,
     * fetch update info, then stamp lastLocalSynced. hasUpdate is true whenever the service
     * returns a non-null list, even an empty one.
     */
    final void doSyncSource(int sourceId, Subscriber<Boolean> emitter) {
        MangaSource source = ApiClient2.getInstance()
                                          .getSyncService()
                                          .getSourceById(sourceId)
                                          .toBlocking()
                                          .first();

        if (!source.isComplete()) {
            fetchMangaList(sourceId).toBlocking().first();
        }

        DebugLog.log("syncLatestUpdates");

        try {
            // A failure in this step is swallowed so the update-info fetch below still runs.
            markUpdated(sourceId).toBlocking().first();
        } catch (Exception ignored) {
        }

        try {
            List<MangaUpdateInfo> mangas = ServiceLocator.getInstance().getService().getUpdateInfo(AppSettings.getAppCountry(), sourceId);
            boolean hasUpdate = false;
            if (mangas != null) {
                hasUpdate = true;
                database.countByCategory(sourceId);
                database.saveList(mangas);
            }

            // lastLocalSynced is stamped only after the update info is saved. A throw skips the
            // stamp, so doQueryLibrary tries again on its next call.
            source.setLastLocalSynced(System.currentTimeMillis());
            database.update2(source);
            emitter.onNext(hasUpdate);
            emitter.onCompleted();
        } catch (Exception ex) {
            emitter.onError(ex);
            emitter.onCompleted();
        }
    }

    @Override
    public Observable<List<Manga>> getRelatedMangas(boolean remoteFetch, int categoryId) {
        // The callback receives categoryId before remoteFetch, the reverse of this method's
        // parameter order.
        return Observable.create(SetFlagCallback.create(this, categoryId, remoteFetch));
    }

    /**
     * The id is first loaded as a manga only to learn its source id. The related id list is then
     * taken from the three-minute cache or fetched from the service. Each id resolves to a Manga,
     * and ids missing locally can be batch-fetched when forceRemote is set. The result keeps the
     * service's id order.
     */
    final void doGetMangaUpdates(int categoryId, boolean forceRemote, Subscriber<List<Manga>> emitter) {
        Manga manga = getMangaByFlag(false, categoryId).toBlocking().first();
        int sourceId = manga.getSource().getId();

        List<Integer> newChapterMangaIds = newChapterIdCache.get(categoryId);
        // An empty cached list is treated like a missing one and fetched again, so empty answers
        // are never reused from the cache.
        if (newChapterMangaIds == null || newChapterMangaIds.size() == 0) {
            try {
                // The request carries the country, the source id, the merged category and favorite
                // ids, and the id itself. A failure ends the subscription with onError before any
                // lookup.
                newChapterMangaIds = mangaApi.getMangaIds(AppSettings.getAppCountry(), sourceId, mergeFavoriteIds(), categoryId);
                newChapterIdCache.put(categoryId, newChapterMangaIds);
            } catch (Exception ex) {
                emitter.onError(ex);
                emitter.onCompleted();
                return;
            }
        }

        SparseArray<Manga> results = new SparseArray<>();
        SparseIntArray missedMangas = new SparseIntArray();
        for (int mangaId : newChapterMangaIds) {
            Manga localManga = getMangaByFlag(false, mangaId).toBlocking().first();
            // Needs to fetch from backend if not available in library
            if (forceRemote && (localManga == null || localManga.getLastUpdate() <= 0)) {
                missedMangas.put(mangaId, sourceId);
                continue;
            }

            Manga mangaInfo = ApiClient2.getInstance()
                    .getLibraryStore()
                    .getMangaByFlag(false, mangaId)
                    .toBlocking()
                    .first();

            results.put(mangaId, mangaInfo);
        }

        // A failed batch is only logged. Those ids are simply absent from the result rather than
        // failing the whole call.
        if (forceRemote && missedMangas.size() > 0) {
            try {
                List<Manga> mangas = fetchMangaBatch(missedMangas);
                for (Manga mg : mangas) {
                    // Each fetched manga is reloaded through getMangaByFlag so the result carries
                    // favorite and category string like the others.
                    Manga manga2 = getMangaByFlag(false, mg.getId()).toBlocking().first();
                    results.put(mg.getId(), manga2);
                }
            } catch (Exception ex) {
                logger.warnWithThrowable("MangaRepository", "Could not retrieve missed manga info", ex);
            }
        }

        // The output follows the id list order and skips ids that resolved to null. For example,
        // ids [7, 3, 9] with 3 unresolved give [7, 9].
        List<Manga> mangas = new ArrayList<>(newChapterMangaIds.size());
        for (int mangaId : newChapterMangaIds) {
            Manga mg = results.get(mangaId);
            if (mg != null) {
                mangas.add(mg);
            }
        }

        if (emitter.isUnsubscribed()) return;

        emitter.onNext(mangas);
        emitter.onCompleted();
    }

    @Override
    public Observable<Cursor> getRelatedMangaCursor(boolean sort, int categoryId) {
        return Observable.create(GetMangaByFlagCallback.create(this, sort, categoryId));
    }

    /**
     * Flattens the related manga list into an in-memory cursor. The boolean is forwarded as
     * getRelatedMangas' remoteFetch flag. The "_id" column name follows the convention Android's
     * CursorAdapter needs. One row is added per manga in list order.
     */
    final void doExportMangaCursor(boolean sort, int categoryId, Subscriber<Cursor> emitter) {
        List<Manga> mangas = getRelatedMangas(sort, categoryId).toBlocking().first();
        MatrixCursor cursor = new MatrixCursor(new String[] {
                "_id",
                "source_id",
                "name",
                "totalChapters",
                "author",
                "categories"
        });
        for (Manga f : mangas) {
            cursor.newRow()
                    .add(f.getId())
                    .add(f.getSource().getId())
                    .add(f.getName())
                    .add(f.getTotalChapters())
                    .add(f.getAuthor())
                    .add(f.getCategoriesStr());
        }

        if (emitter.isUnsubscribed()) return;

        emitter.onNext(cursor);
        emitter.onCompleted();
    }

    /**
     * Category ids come first, followed by each favorite id not already present. For example, [1,
     * 2] and [2, 5] give [1, 2, 5]. The contains test is linear, so the cost grows with the
     * product of both sizes. Duplicates already inside the first list are kept.
     */
    private List<Integer> mergeFavoriteIds() {
        List<Integer> mergedIds = database.getCategoryIds();

        List<Integer> favoriteIds = database.getAllIds();
        for (Integer id : favoriteIds) {
            if (!mergedIds.contains(id)) {
                mergedIds.add(id);
            }
        }

        return mergedIds;
    }

    @Override
    public Observable<Boolean> clearUpdates(final int mangaId) {
        return Observable.create(HideMangaCallback.create(this, mangaId));
    }

    /**
     * Linear scan of the "_id" column of the queryByName(null) cursor for mangaId, stopping at the
     * first match. The cursor is closed afterwards. A null cursor emits false.
     */
    final void checkMangaInFavorites(int mangaId, Subscriber<Boolean> emitter) {
        Cursor favorites = database.queryByName(null);
        boolean synced = false;
        if (favorites != null) {
            int idIdx = favorites.getColumnIndex("_id");
            for (int i = 0; i < favorites.getCount(); i++) {
                favorites.moveToPosition(i);
                int id = favorites.getInt(idIdx);
                if (id == mangaId) {
                    synced = true;
                    break;
                }
            }
            favorites.close();

            emitter.onNext(synced);
            emitter.onCompleted();
        } else {
            emitter.onNext(false);
            emitter.onCompleted();
        }
    }

    public Observable<Boolean> isMangaUpdatable(final int mangaId) {
        return Observable.create(MarkChapterReadCallback.create(this, mangaId));
    }

    /**
     * Same scan as checkMangaInFavorites, but over the queryAll cursor.
     */
    final void checkMangaInDownloads(int mangaId, Subscriber<Boolean> emitter) {
        Cursor downloads = database.queryAll();
        boolean synced = false;
        if (downloads != null) {
            int idIdx = downloads.getColumnIndex("_id");
            for (int i = 0; i < downloads.getCount(); i++) {
                downloads.moveToPosition(i);
                int id = downloads.getInt(idIdx);
                if (id == mangaId) {
                    synced = true;
                    break;
                }
            }
            downloads.close();

            emitter.onNext(synced);
            emitter.onCompleted();
        } else {
            emitter.onNext(false);
            emitter.onCompleted();
        }
    }

    @Override
    public Observable<Boolean> isFavorite(final int chapterId) {
        return Observable.create(ItemIndexCallback.create(this, chapterId));
    }

    /**
     * The answer comes from the favorite that loadManga attached to the loaded manga, so it
     * reflects the database on a cache miss, or the cached object otherwise.
     */
    final void doIsFavorite(int mangaId, Subscriber<Boolean> emitter) {
        Manga manga = getMangaByFlag(false, mangaId).toBlocking().first();
        emitter.onNext(manga.isFavorite());
        emitter.onCompleted();
    }

    @Override
    public Observable<Boolean> setFavorite(int mangaId, boolean isFavorite) {
        return Observable.create(IndexFlagCallback.create(this, mangaId, isFavorite));
    }

    /**
     * Writes or removes the favorite row first, then blocks on syncFavorites so the sync sees the
     * new local state. The id is then evicted so the next load reattaches the favorite. The
     * emitted value is the requested state, not a read-back.
     */
    final void doSetFavorite(int mangaId, boolean isFavorite, Subscriber<Boolean> emitter) {
        Manga manga = getMangaByFlag(false, mangaId).toBlocking().first();
        if (isFavorite) {
            Favorite favorite = new Favorite(manga);
            database.save(favorite);
        } else {
            database.castTo(mangaId, Favorite.class);
        }

        ApiClient2.getInstance().getUserRepository().syncFavorites().toBlocking().first();

        mangaCache.remove(mangaId);

        emitter.onNext(isFavorite);
        emitter.onCompleted();
    }

    @Override
    public Observable<Boolean> removeMangas(Collection<Integer> mangaIds) {
        return Observable.create(CollectionCallback.create(this, mangaIds));
    }

    /**
     * The collection is copied into a list for the database call. After the favorite sync, each id
     * is evicted from the cache; duplicate ids are harmless there.
     */
    final void doRemoveFavorites(Collection<Integer> mangaIds, Subscriber<Boolean> emitter) {
        List<Integer> mangaIdList = new ArrayList<>(mangaIds);
        database.castAllTo(mangaIdList, Favorite.class);

        ApiClient2.getInstance().getUserRepository().syncFavorites().toBlocking().first();

        for (int id : mangaIds) {
            mangaCache.remove(id);
        }

        emitter.onNext(true);
        emitter.onCompleted();
    }

    /**
     * Emits the new state: false when an existing favorite row was removed, true when a new one
     * was built from the loaded manga and saved. Unlike doSetFavorite, it does not call
     * syncFavorites.
     */
    final void doToggleFavorite(int mangaId, Subscriber<Boolean> emitter) {
        Favorite favorite = database.convert(mangaId, Favorite.class);
        if (favorite != null) {
            database.castTo(mangaId, Favorite.class);
            emitter.onNext(false);
        } else {
            Manga manga = getMangaByFlag(false, mangaId).toBlocking().first();
            favorite = new Favorite(manga);
            database.save(favorite);
            emitter.onNext(true);
        }

        mangaCache.remove(mangaId);

        emitter.onCompleted();
    }

    @Override
    public Observable<Cursor> queryByFlag(int sortOn, boolean sortAsc, String filter) {
        return Observable.create(IndexFlagKeyCallback.create(this, sortOn, sortAsc, filter));
    }

    final void doQueryMangaCursorFiltered(int sortOn, boolean sortAsc, String filter,
                                            Subscriber<Cursor> emitter)
    {
        // Pure pass-through; the cursor is emitted unclosed and belongs to the subscriber.
        Cursor cursor = database.queryByCategoryFlag(sortOn, sortAsc, filter);
        emitter.onNext(cursor);
        emitter.onCompleted();
    }

    @Override
    public Observable<Cursor> queryByName(String filter) {
        return Observable.create(KeyCallback2.create(this, filter));
    }

    final void doQueryMangaByName(String filter, Subscriber<Cursor> emitter) {
        // The filter goes to queryBySource; the cursor is emitted unclosed.
        Cursor cursor = database.queryBySource(filter);
        emitter.onNext(cursor);
        emitter.onCompleted();
    }

    @Override
    public Observable<Integer> getFavoriteCount() {
        return Observable.create(GetCountCallback.create(this));
    }

    /**
     * Counts rows of queryBySource(null) and closes the cursor. A null cursor counts as 0.
     */
    final void doCountDownloaded(Subscriber<Integer> emitter) {
        if (emitter.isUnsubscribed()) {
            return;
        }

        Cursor downloads = database.queryBySource(null);
        if (downloads == null) {
            emitter.onNext(0);
        } else {
            emitter.onNext(downloads.getCount());
            downloads.close();
        }
        emitter.onCompleted();
    }

    @Override
    public Observable<Boolean> clearAll() {
        return Observable.create(StoreFlushCallback.create(this));
    }

    /**
     * First blocks on refreshAll, so missing manga info is stored before comparison. It then reads
     * favorites from queryDownloads and fetches their latest details in batches. Each returned
     * manga's stored chapters are compared with the remote ones, and favorites with new chapters
     * are saved with a count, may notify and may queue downloads. No usable rows emit false;
     * success emits true.
     */
    final void doRefreshFavorites(Subscriber<Boolean> emitter) {
        refreshAll().toBlocking().first();

        Cursor favorites = database.queryDownloads();

        boolean available = favorites != null
                         && !favorites.isClosed()
                         && favorites.getCount() > 0;
        // A null, closed or empty cursor ends the run with false. The cursor is closed here only
        // if it is still open.
        if (!available) {
            if (favorites != null && !favorites.isClosed()) {
                favorites.close();
            }

            emitter.onNext(false);
            emitter.onCompleted();
            return;
        }

        // Prepare data to query
        List<Integer> mangaIds = new ArrayList<>();
        List<Long> lastSyncTimes = new ArrayList<>();
        // Seeded with favorites that already had pending new chapters, so they still count toward
        // the final total even if this run finds nothing new for them.
        Set<Integer> downloadedIds = new HashSet<>();

        favorites.moveToFirst();
        while (!favorites.isAfterLast()) {
            Favorite favorite = new Favorite().fromCursor(favorites);
            mangaIds.add(favorite.getMangaId());
            lastSyncTimes.add(favorite.getLastSync());

            if (favorite.getNumNewChapters() > 0) {
                downloadedIds.add(favorite.getMangaId());
            }

            favorites.moveToNext();
        }
        favorites.close();

        // Now retrieve latest manga information
        final int count = mangaIds.size();
        // Ids and last-sync times are sent in parallel slices of at most 400. For example, 950
        // favorites go as [0, 400), [400, 800) and [800, 950). A failed batch ends the run with
        // onError; favorites saved by earlier batches stay saved.
        final int FAVORITES_BATCH_COUNT = 400;
        int start = 0;
        while (start < count) {
            int end = Math.min(start + FAVORITES_BATCH_COUNT, count);
            List<Integer> chunkMangaIds = mangaIds.subList(start, end);
            List<Long> chunkLastSyncs = lastSyncTimes.subList(start, end);

            List<Manga> mangas;
            try {
                mangas = mangaApi.getMangaDetails(chunkMangaIds, chunkLastSyncs);
            } catch (Exception ex) {
                emitter.onError(ex);
                emitter.onCompleted();
                return;
            }

            for (Manga manga : mangas) {
                if (manga == null) {
                    continue;
                }

                Manga old = getMangaByFlag(false, manga.getId()).toBlocking().first();
                if (old == null) {
                    continue;
                }

                // Stored chapters are read directly, because loadManga does not attach chapters to
                // the manga it returns.
                List<MangaChapter> oldChapters = database.queryRelated(old, MangaChapter.class, "manga_id");
                old.setChapters(oldChapters);
                List<Integer> chapterIds = findNewChapterIds(oldChapters, manga.getChapters());

                // When no chapters were stored, findNewChapterIds returns an empty list, so that
                // manga counts as having nothing new.
                if (chapterIds.size() > 0) {
                    downloadedIds.add(manga.getId());

                    Favorite oldFavorite = database.convert(manga.getId(), Favorite.class);
                    // The favorite is rebuilt from the remote manga but keeps the stored source
                    // id. Its new-chapter count is replaced by this run's count, not added to the
                    // old one.
                    Favorite newFavorite = new Favorite(manga);
                    newFavorite.setSourceId(oldFavorite.getSourceId());
                    newFavorite.setNumNewChapters(chapterIds.size());

                    database.save(newFavorite);

                    // Collect the new chapters
                    List<Integer> newChapterIds = new ArrayList<>();
                    List<String> newChapterNames = new ArrayList<>();

                    // Walking the remote chapter list keeps notification and download order the
                    // same as the service's order.
                    for (MangaChapter chapter : manga.getChapters()) {
                        if (chapterIds.contains(chapter.getId())) {
                            newChapterIds.add(chapter.getId());
                            newChapterNames.add(chapter.getTitle());

                            logger.logBreadcrumb("Enqueue download "
                                                         + chapter.getId()
                                                         + " "
                                                         + chapter.getTitle());
                        }
                    }

                    if (AppSettings.isFavoriteNotifyNewChap()) {
                        NotificationHelper.showNewUpdateNotification(App.getContext(), old, newChapterNames);
                    }

                    // Auto-download needs both the setting and the premium flag. Queueing failures
                    // are only logged, so one manga's failure doesn't stop the others.
                    if (AppSettings.isFavoriteAutoDownloadNewChap() && AppSettings.isPremiumVersion()) {
                        try {
                            DownloadManager2.getInstance()
                                    .enqueueChapters(old.getSource().getId(), old.getId(),
                                            newChapterIds, newChapterNames);
                        } catch (Exception ex) {
                            logger.warnWithThrowable("MangaRepository", "Cannot auto queue new chapters", ex);
                        }
                    }
                }

                // Update download info if available
                MangaDownloadInfo info = database.convert(manga.getId(), MangaDownloadInfo.class);
                if (info != null) {
                    info.mangaName = manga.getName();
                    info.thumbnailUrl = manga.getThumbnailUrl();
                    info.totalChapters = manga.getTotalChapters();
                    database.update2(info);
                }
            }

            start = end;
        }

        // Set to the number of distinct favorites with new chapters, pending or just found. For
        // example, A with 2 pending, B with 1 newly found and C with none give 2.
        AppSettings.setNumberOfLatestFavorites(downloadedIds.size());

        emitter.onNext(true);
        emitter.onCompleted();
    }

    @Override
    public Observable<Boolean> refreshAll() {
        return Observable.create(StoreCompactCallback.create(this));
    }

    /**
     * Finds favorites whose manga row is missing or has lastUpdate 0 and fetches them in batches
     * through fetchMangaBatch, which stores the results. For example, three favorites where one
     * has no row and one has lastUpdate 0 give two missing ids. Any batch failure closes the
     * cursor and ends with onError.
     */
    final void doRetrieveMissingMangaInfo(Subscriber<Boolean> emitter) {
        Cursor favorites;
        try {
            favorites = database.queryFavoritesByTitle(null);
        } catch (Exception ex) {
            emitter.onError(ex);
            emitter.onCompleted();
            return;
        }

        SparseIntArray requests = new SparseIntArray();
        List<Integer> mangaIds = new ArrayList<>();

        int idIdx = favorites.getColumnIndex("manga_id");
        int sourceIdx = favorites.getColumnIndex("source_id");

        favorites.moveToFirst();
        while (!favorites.isAfterLast()) {
            int mangaId = favorites.getInt(idIdx);
            int sourceId = favorites.getInt(sourceIdx);
            // Manga id to source id; fetchMangaBatch needs the source to attach to each result. If
            // a manga id appears on several rows, the last row's source wins.
            requests.put(mangaId, sourceId);

            mangaIds.add(mangaId);

            favorites.moveToNext();
        }

        if (mangaIds.size() > 0) {
            List<Manga> updatedMangas = database.convertAll(mangaIds, Manga.class);
            SparseArray<Manga> updatedMap = toSparseArray(updatedMangas);

            List<Integer> missing = new ArrayList<>();
            for (Object id : mangaIds) {
                // The element is already an Integer; parsing its string form yields the same int.
                int mangaId = Integer.parseInt(id.toString());
                if (updatedMap.get(mangaId) == null || updatedMap.get(mangaId).getLastUpdate() == 0) {
                    missing.add(mangaId);
                }
            }

            logger.debugWithTag("MangaRepository", "retrieveMissingMangaInfo missing " + missing.size());

            int batchSize = 400;
            int pos = 0;
            while (pos < missing.size()) {
                // Slices the missing ids into batches of at most 400. For example, 850 missing ids
                // give batches of 400, 400 and 50.
                int count = Math.min(missing.size() - pos, batchSize);
                SparseIntArray batch = new SparseIntArray();
                int until = pos + count;
                while (pos < until) {
                    logger.debugWithTag("MangaRepository", "retrieveMissingMangaInfo missing id " + missing.get(pos));
                    batch.put(missing.get(pos), requests.get(missing.get(pos)));
                    pos++;
                }

                try {
                    fetchMangaBatch(batch);
                } catch (Exception ex) {
                    favorites.close();

                    emitter.onError(ex);
                    emitter.onCompleted();
                    return;
                }
            }
        }

        favorites.close();
        emitter.onNext(true);
        emitter.onCompleted();
    }

    /**
     * The SparseIntArray maps manga id to source id. Every id is sent with last sync 0 and the
     * replies are stored: mangas first, then all their chapters. The raw reply is returned with
     * any null entries still in it, so callers must skip nulls. Exceptions from the service or
     * database propagate to the caller.
     */
    private List<Manga> fetchMangaBatch(SparseIntArray mangaIds) throws Exception {
        List<Long> lastSyncs = new ArrayList<>();
        List<Integer> requests = new ArrayList<>();
        for (int i = 0; i < mangaIds.size(); i++) {
            lastSyncs.add(0L);
            requests.add(mangaIds.keyAt(i));
        }

        List<Manga> mangas = mangaApi.getMangaDetails(requests, lastSyncs);

        List<Manga> mangasToSave = new ArrayList<>();
        List<MangaChapter> chapters = new ArrayList<>();

        for (Manga manga : mangas) {
            if (manga == null) continue;

            // An id in the reply that was not requested gets source id 0, the SparseIntArray
            // default.
            int sourceId = mangaIds.get(manga.getId());
            MangaSource source = ApiClient2.getInstance().getSyncService().getSourceById(sourceId).toBlocking().first();
            manga.setSource(source);

            mangasToSave.add(manga);
            chapters.addAll(manga.getChapters());

            mangaCache.remove(manga.getId());
        }

        database.saveAll(mangasToSave);
        database.saveAll(chapters);

        return mangas;
    }

    /**
     * Returns, in updated-list order, the ids of updated chapters absent from the old list. For
     * example, old {1, 2} and updated [1, 2, 3, 5] give [3, 5]. A null or empty old list returns
     * an empty list, so a first load reports nothing new.
     */
    private List<Integer> findNewChapterIds(List<MangaChapter> oldChapters, List<MangaChapter> updatedChapters) {
        List<Integer> newChapterIds = new ArrayList<>();
        if (oldChapters == null || oldChapters.size() == 0) {
            return newChapterIds;
        }

        SparseBooleanArray chapterIds = new SparseBooleanArray();
        for (MangaChapter chapter: oldChapters) {
            chapterIds.put(chapter.getId(), true);
        }

        for (MangaChapter chapter: updatedChapters) {
            if (!chapterIds.get(chapter.getId())) {
                newChapterIds.add(chapter.getId());
            }
        }

        return newChapterIds;
    }

    /**
     * If ids repeat, the later manga overwrites the earlier one.
     */
    private SparseArray<Manga> toSparseArray(List<Manga> mangas) {
        SparseArray<Manga> mangaMap = new SparseArray<>(mangas.size());
        for (Manga manga : mangas) {
            mangaMap.put(manga.getId(), manga);
        }

        return mangaMap;
    }

    @Override
    public Observable<Boolean> isDownloadAvailable(int id) {
        return Observable.create(IndexEntryCallback.create(this, id));
    }

    /**
     * Premium users get true at once. Otherwise the answer is true if either blocking check on the
     * id emits true, and failing both, true only when the user has more than zero remaining slots.
     * For example, not premium, both checks false and 0 slots give false.
     */
    final void doShouldRefreshSource(int sourceId, Subscriber<Boolean> emitter) {
        if (emitter.isUnsubscribed()) {
            return;
        }
        if (AppSettings.isPremiumVersion()) {
            emitter.onNext(true);
            emitter.onCompleted();
            return;
        }
        boolean updated = clearUpdates(sourceId).toBlocking().first();
        boolean updatable = isMangaUpdatable(sourceId).toBlocking().first();
        if (updated || updatable) {
            emitter.onNext(true);
            emitter.onCompleted();
            return;
        }

        int availableDownloads = ApiClient2.getInstance().getUserRepository().getRemainingSlots().toBlocking().first();
        emitter.onNext(availableDownloads > 0);
        emitter.onCompleted();
    }

    @Override
    public Observable<Boolean> downloadChapters(int categoryId, Collection<Integer> categoryIds) {
        return Observable.create(IndexCollectionCallback.create(this, categoryId, categoryIds));
    }

    /**
     * Loads the manga for its source id, then the requested chapter rows, sorted with
     * ChapterComparator so they queue in that order. Titles and ids go to the download manager as
     * parallel lists. A missing manga or an enqueue failure emits false instead of an error.
     */
    final void doQueueChapterDownloads(int mangaId,
                                         final Collection<Integer> chapterIds,
                                         Subscriber<Boolean> emitter)
    {
        Manga manga = getMangaByFlag(false, mangaId).toBlocking().first();
        if (manga == null) {
            emitter.onNext(false);
            emitter.onCompleted();
            return;
        }

        List<MangaChapter> chapters = database.convertAll(chapterIds, MangaChapter.class);

        Collections.sort(chapters, ChapterComparator.getInstance());

        List<String> downloadNames = new ArrayList<>(chapters.size());
        List<Integer> downloadIds = new ArrayList<>(chapters.size());
        for (MangaChapter chapter : chapters) {
            downloadNames.add(chapter.getTitle());
            downloadIds.add(chapter.getId());
        }

        if (downloadNames.size() != chapters.size()) {
            emitter.onNext(false);
        } else {
            try {
                DownloadManager2.getInstance().enqueueChapters(manga.getSource().getId(), mangaId, downloadIds, downloadNames);
                emitter.onNext(true);
            } catch (Exception ignored) {
                emitter.onNext(false);
            }
        }
        emitter.onCompleted();
    }

    /**
     * Negative when the first chapter's order is lower. For example, orders 3 and 7 give -4, so
     * ascending sorts put order 3 first.
     */
    static int compareByOrder(MangaChapter first, MangaChapter second) {
        return first.getOrder() - second.getOrder();
    }

    @Override
    public Observable<Cursor> queryByAuthor(String filter) {
        return Observable.create(KeyValueCallback.create(this, filter));
    }

    final void doSearchManga(String searchTerm, Subscriber<Cursor> emitter) {
        if (emitter.isUnsubscribed()) {
            return;
        }

        // The latest-read sort setting becomes 1 or 0 and is passed with the group-by-sources
        // setting and the search term. The cursor is emitted unclosed.
        boolean sortAsc = AppSettings.isDownloadedSortByLatestRead();
        Cursor mangas = database.queryByFlag(sortAsc ? 1 : 0, AppSettings.isDownloadedGroupBySources(), searchTerm);
        emitter.onNext(mangas);
        emitter.onCompleted();
    }

    @Override
    public Observable<Boolean> deleteMangas(Collection<Integer> mangaIds) {
        // Unlike the other factories, no repository instance is passed, matching the static
        // doCancelDownloads that uses no instance state.
        return Observable.create(CollectionOnlyCallback.create(mangaIds));
    }

    /**
     * Reports false only when cancelDownloads throws; the exception itself is discarded.
     */
    static void doCancelDownloads(Collection<Integer> mangaIds, Subscriber<Boolean> emitter) {
        boolean success = true;
        try {
            DownloadManager2.getInstance().cancelDownloads(mangaIds);
        } catch (Exception e) {
            success = false;
        }

        emitter.onNext(success);
        emitter.onCompleted();
    }

    @Override
    public Observable<Boolean> unpinManga(int mangaId) {
        return Observable.create(IndexRefreshCallback.create(this, mangaId));
    }

    /**
     * Cancels one manga's downloads by routing a one-element list through deleteMangas and passing
     * its result on.
     */
    final void doCancelDownload(int mangaId, Subscriber<Boolean> emitter) {
        Boolean success = deleteMangas(Arrays.asList(mangaId)).toBlocking().first();

        emitter.onNext(success);
        emitter.onCompleted();
    }

    @Override
    public Observable<Cursor> queryAll() {
        return Observable.create(StoreSaveCallback.create(this));
    }

    /**
     * The queryAll cursor is emitted unclosed, or as null if the query returned none.
     */
    final void doGetDownloadCursor(Subscriber<Cursor> emitter) {
        if (emitter.isUnsubscribed()) {
            return;
        }

        Cursor downloads = database.queryAll();
        emitter.onNext(downloads);
        emitter.onCompleted();
    }

    @Override
    public Observable<Integer> getTotalCount() {
        return Observable.create(StoreTrimCallback.create(this));
    }

    /**
     * Counts queryAll rows and closes the cursor. A null cursor counts as 0.
     */
    final void doCountFavorites(Subscriber<Integer> emitter) {
        if (emitter.isUnsubscribed()) {
            return;
        }

        Cursor favorites = database.queryAll();
        if (favorites == null) {
            emitter.onNext(0);
        } else {
            emitter.onNext(favorites.getCount());
            favorites.close();
        }
        emitter.onCompleted();
    }

    public Observable<Boolean> deleteDownloads(List<Integer> mangaIds) {
        return Observable.create(ListCallback.create(this, mangaIds));
    }

    /**
     * Gathers the unfinished, manually controlled download ids of every listed manga and deletes
     * them in one call. No such ids, or a throw from the download manager, emits false. If the
     * subscriber left during the deletion, nothing is emitted, but the deletion has already
     * happened.
     */
    final void doDeleteDownloads(List<Integer> mangaIds, Subscriber<Boolean> emitter) {
        List<Long> manualDownloads = new ArrayList<>();
        for (Integer id: mangaIds) {
            List<Long> downloadedIds = getDownloadIds(id);
            if (downloadedIds != null) {
                manualDownloads.addAll(downloadedIds);
            }
        }
        if (!manualDownloads.isEmpty()) {
            try {
                DownloadManager2.getInstance().deleteDownloads(manualDownloads.toArray(new Long[manualDownloads.size()]));
                if (emitter.isUnsubscribed()) {
                    return;
                }
                emitter.onNext(true);
                emitter.onCompleted();
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        emitter.onNext(false);
        emitter.onCompleted();
    }

    @Override
    public Observable<Boolean> archiveManga(int mangaId) {
        return Observable.create(IndexRemoveCallback.create(this, mangaId));
    }

    @Override
    public Observable<Boolean> pauseDownloads(int mangaId) {
        return Observable.create(IndexUpdateCallback.create(this, mangaId));
    }

    /**
     * Same flow as doDeleteDownloads for one manga, but pauses the downloads.
     */
    final void doPauseDownloads(int mangaId, Subscriber<Boolean> emitter) {
        List<Long> manualDownloads = getDownloadIds(mangaId);
        if (manualDownloads != null && !manualDownloads.isEmpty()) {
            try {
                DownloadManager2.getInstance().pauseDownloads(manualDownloads.toArray(new Long[manualDownloads.size()]));
                if (emitter.isUnsubscribed()) {
                    return;
                }
                emitter.onNext(true);
                emitter.onCompleted();
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        emitter.onNext(false);
        emitter.onCompleted();
    }

    @Override
    public Observable<Boolean> restoreManga(int mangaId) {
        return Observable.create(IndexInsertCallback.create(this, mangaId));
    }

    /**
     * Same flow as doPauseDownloads, but resumes the downloads.
     */
    final void doResumeDownloads(int mangaId, Subscriber<Boolean> emitter) {
        List<Long> manualDownloads = getDownloadIds(mangaId);
        if (manualDownloads != null && !manualDownloads.isEmpty()) {
            try {
                DownloadManager2.getInstance().resumeDownloads(manualDownloads.toArray(new Long[manualDownloads.size()]));
                if (emitter.isUnsubscribed()) {
                    return;
                }
                emitter.onNext(true);
                emitter.onCompleted();
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        emitter.onNext(false);
        emitter.onCompleted();
    }

    @Override
    public Observable<Boolean> deleteManga(int mangaId) {
        return Observable.create(IndexCountCallback.create(this, mangaId));
    }

    /**
     * The removal runs before the unsubscribe check, so it happens even when the result is never
     * emitted.
     */
    final void doRemoveMangaDownloads(int mangaId, Subscriber<Boolean> emitter) {
        boolean result = removeDownloadQueue(mangaId);
        if (emitter.isUnsubscribed()) {
            return;
        }
        emitter.onNext(result);
        emitter.onCompleted();
    }

    /**
     * getDownloadIds returns a list, never null, so with nothing to remove an empty array is
     * passed. The result is false only when the download manager throws; that exception is logged.
     */
    private boolean removeDownloadQueue(int mangaId) {
        List<Long> downloadedIds = getDownloadIds(mangaId);
        Boolean result = true;
        try {
            DownloadManager2.getInstance().removeDownloads(downloadedIds.toArray(new Long[downloadedIds.size()]));
        } catch (Exception e) {
            logger.recordException("MangaRepository", "remove download manga error", e);
            result = false;
        }
        return result;
    }
    /**
     * Keeps the row id of each download that is not finished and is under manual control, with the
     * deleted column read as a boolean. For example, a paused, unfinished row qualifies if
     * DownloadStatus says its control value is manual. A null cursor gives an empty list. The
     * finally block closes the cursor even if reading a column throws.
     */
    private List<Long> getDownloadIds(int mangaId) {
        List<Long> downloadedIds;
        Cursor downloads = database.queryUnreadByManga(mangaId);
        if (downloads == null) {
            return new ArrayList<>();
        }
        downloadedIds = new ArrayList<>();
        try {
            for (downloads.moveToFirst(); !downloads.isAfterLast(); downloads.moveToNext()) {
                int status = downloads.getInt(downloads.getColumnIndex("status"));
                int control = downloads.getInt(downloads.getColumnIndex("control"));
                int deleted = downloads.getInt(downloads.getColumnIndex("deleted"));
                long downloadId = downloads.getLong(downloads.getColumnIndex("id"));
                if (!DownloadStatus.isFinished(status) && DownloadStatus.isManualControl(control, deleted == 1)) {
                    downloadedIds.add(downloadId);
                }
            }
        } finally {
            if (!downloads.isClosed()) {
                downloads.close();
            }
        }
        return downloadedIds;
    }

    @Override
    public Observable<Boolean> updateMangas(Collection<Integer> mangaIds) {
        return Observable.create(CollectionUpdateCallback.create(this, mangaIds));
    }

    /**
     * The download manager's boolean is passed through unchanged.
     */
    final void doRemoveDownloadedManga(Collection<Integer> idList, Subscriber<Boolean> emitter) {
        boolean result = DownloadManager2.getInstance().deleteMangaDownloads(idList);
        emitter.onNext(result);
        emitter.onCompleted();
    }

    @Override
    public Observable<Boolean> syncAll() {
        return Observable.create(StoreLoadCallback.create(this));
    }

    /**
     * Collects every id from getAllIds, then deletes their manual downloads in one blocking call
     * before reporting true.
     */
    final void doClearAllDownloads(Subscriber<Boolean> emitter) {
        List<Integer> downloadIds = getAllIds().toBlocking().first();

        deleteDownloads(downloadIds).toBlocking().first();

        if (emitter.isUnsubscribed()) {
            return;
        }
        emitter.onNext(true);
        emitter.onCompleted();
    }

    @Override
    public Observable<List<Integer>> getFavoriteIds() {
        return Observable.create(StoreSyncCallback.create(this));
    }

    /**
     * A null cursor emits null, not an empty list. An empty cursor makes moveToFirst return false,
     * which yields an empty list.
     */
    final void doGetLibraryIds(Subscriber<List<Integer>> emitter) {
        Cursor favorites = database.queryByName(null);
        if (favorites == null) {
            emitter.onNext(null);
            emitter.onCompleted();
            return;
        }

        List<Integer> favoriteIds = new ArrayList<>();
        int idIdx = favorites.getColumnIndex("_id");
        for (boolean hasNext = favorites.moveToFirst(); hasNext; hasNext = favorites.moveToNext()) {
            int id = favorites.getInt(idIdx);
            favoriteIds.add(id);
        }
        favorites.close();

        emitter.onNext(favoriteIds);
        emitter.onCompleted();
    }

    @Override
    public Observable<List<Integer>> getAllIds() {
        return Observable.create(StoreOnlyCallback.create(this));
    }

    /**
     * Same as doGetLibraryIds, but over the queryAll cursor.
     */
    final void doGetMangaIds(Subscriber<List<Integer>> emitter) {
        Cursor downloads = database.queryAll();
        if (downloads == null) {
            emitter.onNext(null);
            emitter.onCompleted();
            return;
        }

        List<Integer> mangaIds = new ArrayList<>();
        int idIdx = downloads.getColumnIndex("_id");
        for (boolean hasNext = downloads.moveToFirst(); hasNext; hasNext = downloads.moveToNext()) {
            int id = downloads.getInt(idIdx);
            mangaIds.add(id);
        }
        downloads.close();

        emitter.onNext(mangaIds);
        emitter.onCompleted();
    }

    @Override
    public Observable<Boolean> resetAll() {
        return Observable.create(StoreClearCallback.create(this));
    }

    /**
     * Runs restoreManga for each id in turn, blocking on each before the next starts.
     */
    final void doDeleteAllManga(Subscriber<Boolean> emitter) {
        List<Integer> mangaIds = getAllIds().toBlocking().first();
        for (Integer id : mangaIds) {
            restoreManga(id).toBlocking().first();
        }
        if (emitter.isUnsubscribed()) {
            return;
        }
        emitter.onNext(true);
        emitter.onCompleted();
    }

    @Override
    public Observable<Boolean> pauseAllDownloads() {
        return Observable.create(StorePauseAllCallback.create(this));
    }

    /**
     * Pauses each id's downloads in turn, blocking on each before the next starts.
     */
    final void doPauseAllDownloads(Subscriber<Boolean> emitter) {
        List<Integer> mangaIds = getAllIds().toBlocking().first();
        for (Integer id : mangaIds) {
            pauseDownloads(id).toBlocking().first();
        }
        if (emitter.isUnsubscribed()) {
            return;
        }
        emitter.onNext(true);
        emitter.onCompleted();
    }

    @Override
    public Observable<Void> clearCache() {
        return Observable.create(StoreResetCallback.create(this));
    }

    /**
     * The service's session id is stored as the app country and location detection is marked done;
     * a failure is only logged, and the old country stays. The first source is then marked and its
     * manga list reloaded under the current country. Finally, downloads for the database's
     * favorite ids are removed. The item emitted is null, as a Void stream needs.
     */
    final void doResetAfterCountryChange(Subscriber<Void> emitter) {
        try {
            String country = ServiceLocator.getInstance().getService().getSessionId();
            logger.infoWithTag("country", "Country name: " + country);
            AppSettings.setAppCountry(country);
            AppSettings.setUserLocationDetected(true);
        } catch (Exception ex) {
            logger.warnWithThrowable("MangaRepository", "Cannot detect country", ex);
        }

        MangaSource source = ApiClient2.getInstance()
                                          .getSyncService()
                                          .getFirstSource()
                                          .toBlocking()
                                          .first();
        if (source != null) {
            database.markRead(source.getId());
            // This blocking reload has no catch, so a failed download throws out of this method
            // before the downloads are removed.
            fetchMangaList(source.getId()).toBlocking().first();
        }

        List<Long> mangaList = database.getFavoriteIds();

        try {
            DownloadManager2.getInstance().removeDownloads(mangaList.toArray(new Long[mangaList.size()]));
        } catch (Exception ex) {
            logger.warnWithTag("MangaRepository", "Cannot cancel downloading tasks");
        }

        emitter.onNext(null);
        emitter.onCompleted();
    }
}
