/*
 * Serves three per-source home lists (recommended, popular and reading) as Cursor Observables
 * backed by JSON files in FileCache. Subscribing to a query runs a load method that reads the
 * list's file while holding that list's lock. When the read yields nothing, the load blocks on the
 * matching refresh Observable, which fetches from the manga service and rewrites the file, and
 * then reads again. Loads turn the entries into MatrixCursors; the recommend list is first
 * expanded to full Manga records through the library store.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.zalsavel.mangarock.android.lib.model.Manga;
import com.zalsavel.mangarock.android.lib.model.MangaMinimumInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import rx.Observable;
import rx.Subscriber;

public class MangaCacheRepository implements RecommendationSource {

    private static final Logger logger = Logger.getInstance();

    private MangaDao cache;

    private MangaService mangaService;

    /**
     * The lock is per list rather than per source, so loadRecommend calls for all source ids run
     * one at a time. popularLock and readingLock do the same for their lists.
     */
    private final Object recommendLock = new Object();

    public MangaCacheRepository(Context context) {
        this.cache = MangaCacheDatabase.getInstance(context);

        this.mangaService = ServiceLocator.getInstance().getService();
    }

    @Override
    public Observable<Cursor> queryRecommend(int sourceId) {
        return Observable.create(RecommendLoadCallback.create(this, sourceId));
    }

    /**
     * Reads recommend_<id>.json with a one-hour limit (3600000 ms). On a null read it blocks on
     * requestUpdatesRefresh, which rewrites that file, then reads once more while still holding
     * the lock, so a second load of this list waits for the first refresh to finish.
     */
    final void loadRecommend(int siteId, Subscriber emitter) {
        synchronized (recommendLock) {
            final String cacheFile = recommendKey(siteId);

            try {
                List<MangaMinimumInfo> minimumInfoList =
                        readCachedList(cacheFile, 3600000L);

                if (minimumInfoList == null) {
                    // A failed refresh surfaces here as an exception from toBlocking().first().
                    // Only JSONException is caught below, so other failures propagate out of this
                    // method.
                    requestUpdatesRefresh(siteId).toBlocking().first();
                    minimumInfoList = readCachedList(cacheFile, 3600000L);
                }

                List<Manga> mangas = new ArrayList<>();
                // Expands each cached entry into a full Manga with one blocking library-store
                // lookup, all while the lock is held; 30 entries mean 30 sequential lookups.
                for (MangaMinimumInfo minimumInfo : minimumInfoList) {
                    Manga manga = ApiClient2.getInstance().getLibraryStore()
                            .getMangaByFlag(false, minimumInfo.getMangaId()).toBlocking().first();
                    mangas.add(manga);
                }

                emitter.onNext(toMangaCursor(mangas));
                emitter.onCompleted();
            } catch (JSONException e) {
                emitter.onError(e);
                emitter.onCompleted();
            }
        }
    }

    private final Object popularLock = new Object();

    private final Object readingLock = new Object();

    @Override
    public Observable<Boolean> requestUpdatesRefresh(int sourceId) {
        return Observable.create(UpdateRefreshCallback.create(this, sourceId));
    }

    /**
     * Fetches the site's id list, converts it to Manga objects through the DAO, and registers
     * those whose last update is zero or less. Only after that does it write the recommend file,
     * so an exception at any step leaves the old file in place and goes to onError.
     */
    final void refreshUpdates(int siteId, Subscriber emitter) {
        try {
            List<Integer> ids = mangaService.getMangaIds(AppSettings.getAppCountry(),
                    siteId, getFollowedIds(), 0);
            List<Manga> mangas = (List<Manga>) cache.convertAll(ids, Manga.class);
            SparseArray<List<Integer>> updates = new SparseArray<>();

            SparseIntArray sourceIds = new SparseIntArray();
            // Example: manga 42 with lastUpdate 0 on site 5 becomes the entry 42 → 5, while a
            // manga with a positive lastUpdate is left out.
            for (Manga manga : mangas) {
                if (manga.getLastUpdate() <= 0) {
                    sourceIds.put(manga.getId(), siteId);
                }
            }
            ApiClient2.getInstance().getLibraryStore()
                    .insertMangas(sourceIds).toBlocking().first();
            writeUpdateCache(recommendKey(siteId), mangas, siteId);
            emitter.onNext(true);
            emitter.onCompleted();
        } catch (Exception e) {
            emitter.onError(e);
            emitter.onCompleted();
        }
    }

    @Override
    public Observable<Cursor> queryPopular(int sourceId) {
        return Observable.create(PopularLoadCallback.create(this, sourceId));
    }

    /**
     * Replaces popular_<id>.json with a fresh service fetch and emits true; loadPopular blocks on
     * this when its read yields nothing.
     */
    final void refreshPopular(int sourceId, Subscriber emitter) {
        try {
            List<MangaMinimumInfo> mangas = mangaService.getMinimumInfo(AppSettings.getAppCountry(), sourceId);
            writeCachedList(popularKey(sourceId), mangas);
            emitter.onNext(true);
            emitter.onCompleted();
        } catch (Exception e) {
            emitter.onError(e);
            emitter.onCompleted();
        }
    }

    @Override
    public Observable<Boolean> requestPopularRefresh(int sourceId) {
        return Observable.create(PopularRefreshCallback.create(this, sourceId));
    }

    final void loadPopular(int siteId, Subscriber emitter) {
        synchronized (popularLock) {
            final String cacheFile = popularKey(siteId);

            try {
                // Six-hour limit: 21600000 ms = 6 × 3600000.
                List<MangaMinimumInfo> mangas = readCachedList(cacheFile, 21600000L);
                if (mangas == null) {
                    requestPopularRefresh(siteId).toBlocking().first();
                    mangas = readCachedList(cacheFile, 21600000L);
                }
                emitter.onNext(toMinimumCursor(mangas));
                emitter.onCompleted();
            } catch (JSONException e) {
                emitter.onError(e);
                emitter.onCompleted();
            }
        }
    }

    @Override
    public Observable<Cursor> queryReading(int sourceId) {
        return Observable.create(ReadingLoadCallback.create(this, sourceId));
    }

    /**
     * Same shape as refreshPopular, but it calls getMinimumInfoBatch and writes the reading file.
     */
    void refreshReading(int sourceId, Subscriber emitter) {
        try {
            List<MangaMinimumInfo> mangas = mangaService.getMinimumInfoBatch(AppSettings.getAppCountry(), sourceId);
            writeCachedList(readingKey(sourceId), mangas);
            emitter.onNext(true);
            emitter.onCompleted();
        } catch (Exception e) {
            emitter.onError(e);
            emitter.onCompleted();
        }
    }

    @Override
    public Observable<Boolean> requestReadingRefresh(int sourceId) {
        return Observable.create(ReadingRefreshCallback.create(this, sourceId));
    }

    final void loadReading(int siteId, Subscriber emitter) {
        synchronized (readingLock) {
            final String cacheFile = readingKey(siteId);

            try {
                // Twenty-minute limit: 1200000 ms = 20 × 60000.
                List<MangaMinimumInfo> mangas = readCachedList(cacheFile, 1200000L);
                if (mangas == null) {
                    requestReadingRefresh(siteId).toBlocking().first();
                    mangas = readCachedList(cacheFile, 1200000L);
                }

                emitter.onNext(toMinimumCursor(mangas));
                emitter.onCompleted();
            } catch (JSONException e) {
                emitter.onError(e);
                emitter.onCompleted();
            }
        }
    }

    /**
     * Column order is source_id and then _id, which holds the manga id; readers must look columns
     * up by name or keep this order.
     */
    private Cursor toMinimumCursor(List<MangaMinimumInfo> mangas) {
        final String[] columns = { "source_id", BaseColumns._ID, "name", "author" };
        final MatrixCursor cursor = new MatrixCursor(columns);
        for (MangaMinimumInfo minimumInfo : mangas) {
            cursor.addRow(new Object[]{ minimumInfo.getSourceId(), minimumInfo.getMangaId(), minimumInfo.getName(), minimumInfo.getAuthor() });
        }
        return cursor;
    }

    /**
     * Same first four columns as toMinimumCursor plus the chapter total and category text.
     * manga.getSource() must be non-null for every entry.
     */
    private Cursor toMangaCursor(List<Manga> mangas) {
        final String[] columns = { "source_id", BaseColumns._ID, "name", "author",
                "totalChapters", "categories" };
        final MatrixCursor cursor = new MatrixCursor(columns);
        for (Manga manga : mangas) {
            cursor.addRow(new Object[]{ manga.getSource().getId(),
                    manga.getId(), manga.getName(), manga.getAuthor(),
                    manga.getTotalChapters(), manga.getCategoriesStr() });
        }
        return cursor;
    }

    /**
     * Returns null only when FileCache.readFile gives null or an empty string, which callers treat
     * as a cache miss. A stored "[]" parses to an empty list and triggers no refresh, and
     * malformed JSON throws JSONException.
     */
    private List<MangaMinimumInfo> readCachedList(String cacheFile, long ttl) throws JSONException {
        String json = FileCache.readFile(cacheFile, ttl);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        JSONArray array = new JSONArray(json);
        List<MangaMinimumInfo> minimumInfoList = new ArrayList<>(array.length());
        for (int n = 0; n < array.length(); n++) {
            MangaMinimumInfo minimumInfo = MangaMinimumInfo.fromJson(array.getJSONObject(n));
            minimumInfoList.add(minimumInfo);
        }
        return minimumInfoList;
    }

    private void writeCachedList(String cacheFile, List<MangaMinimumInfo> mangaList) throws JSONException {
        JSONArray array = new JSONArray();
        for (MangaMinimumInfo info : mangaList) {
            array.put(info.toJson());
        }
        FileCache.writeFile(cacheFile, array.toString());
    }

    /**
     * Writes the recommend file with the keys msid, mid, name and author. loadRecommend parses
     * this file with MangaMinimumInfo.fromJson, so these keys must stay the ones that method
     * reads.
     */
    private void writeUpdateCache(String cacheFile, List<Manga> mangaList, int sourceId) throws JSONException {
        JSONArray array = new JSONArray();
        for (Manga manga : mangaList) {
            JSONObject json = new JSONObject();
            json.put("msid", sourceId);
            json.put("mid", manga.getId());
            json.put("name", manga.getName());
            json.put("author", manga.getAuthor());
            array.put(json);
        }
        FileCache.writeFile(cacheFile, array.toString());
    }

    /**
     * File names are per list and source; source 4 gives recommend_4.json, popular_4.json and
     * reading_4.json.
     */
    private String recommendKey(int sourceId) {
        return "recommend_" + sourceId + ".json";
    }

    private String popularKey(int sourceId) {
        return "popular_" + sourceId + ".json";
    }

    private String readingKey(int sourceId) {
        return "reading_" + sourceId + ".json";
    }

    /**
     * Merges category ids with all stored ids, keeping first-seen order and dropping repeats: [1,
     * 2] and [2, 3] give [1, 2, 3]. It adds to the list object that getCategoryIds returned, and
     * each contains check scans that whole list.
     */
    private List<Integer> getFollowedIds() {
        List<Integer> keys = cache.getCategoryIds();
        for (Integer key : cache.getAllIds()) {
            if (! keys.contains(key)) {
                keys.add(key);
            }
        }
        return keys;
    }
}
