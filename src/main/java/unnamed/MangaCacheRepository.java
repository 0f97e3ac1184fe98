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

/**
 * Serves recommend, popular and reading lists from per-source JSON files, refilling a file from
 * the service when it reads back empty.
 */
public class MangaCacheRepository implements RecommendationSource {

    private static final AppLogger logger = AppLoggers.getInstance();

    private MangaDao cache;

    private MangaService mangaService;

    /**
     * One lock per list kind, shared by all source ids. Only the load methods take these locks;
     * the refresh methods never do.
     */
    private final Object recommendLock = new Object();

    public MangaCacheRepository(Context context) {
        this.cache = MangaCacheDatabase.getInstance(context);

        this.mangaService = ServiceLocator.getInstance().getService();
    }

    @Override
    public clb<Cursor> queryRecommend(int sourceId) {
        return clb.a(RecommendLoadCallback.create(this, sourceId));
    }

    final void loadRecommend(int siteId, clf emitter) {
        // Held across the read, refresh and reread, so a concurrent load of the same kind waits
        // and then reads the refilled file.
        synchronized (recommendLock) {
            final String cacheFile = recommendKey(siteId);

            try {
                // The recommend TTL is 3600000. Popular uses six times that and reading a third of
                // it, all in the unit FileCache.readFile takes.
                List<MangaMinimumInfo> minimumInfoList =
                        readCachedList(cacheFile, 3600000L);

                if (minimumInfoList == null) {
                    // The refresh writes recommendKey(siteId), which is the same file the reread
                    // below loads.
                    requestUpdatesRefresh(siteId).g().a();
                    minimumInfoList = readCachedList(cacheFile, 3600000L);
                }

                List<Manga> mangas = new ArrayList<>();
                // One library lookup per cached id, in cache order, so cursor rows keep the cache
                // order.
                for (MangaMinimumInfo minimumInfo : minimumInfoList) {
                    Manga manga = AppComponents.getInstance().getLibraryStore()
                            .getMangaByFlag(false, minimumInfo.getMangaId()).g().a();
                    mangas.add(manga);
                }

                emitter.a(toMangaCursor(mangas));
                emitter.a();
            } catch (JSONException e) {
                emitter.a(e);
                emitter.a();
            }
        }
    }

    private final Object popularLock = new Object();

    private final Object readingLock = new Object();

    @Override
    public clb<Boolean> requestUpdatesRefresh(int sourceId) {
        return clb.a(UpdateRefreshCallback.create(this, sourceId));
    }

    final void refreshUpdates(int siteId, clf emitter) {
        try {
            List<Integer> ids = mangaService.getMangaIds(AppSettings.getAppCountry(),
                    siteId, getFollowedIds(), 0);
            List<Manga> mangas = (List<Manga>) cache.convertAll(ids, Manga.class);
            SparseArray<List<Integer>> updates = new SparseArray<>();

            SparseIntArray sourceIds = new SparseIntArray();
            // Only mangas without a positive last update are queued for insertion, keyed by manga
            // id with the requested site as value.
            for (Manga manga : mangas) {
                if (manga.getLastUpdate() <= 0) {
                    sourceIds.put(manga.getId(), siteId);
                }
            }
            AppComponents.getInstance().getLibraryStore()
                    .insertMangas(sourceIds).g().a();
            // Written after the insert and for every fetched manga, not only the inserted ones.
            writeUpdateCache(recommendKey(siteId), mangas, siteId);
            emitter.a(true);
            emitter.a();
        } catch (Exception e) {
            emitter.a(e);
            emitter.a();
        }
    }

    @Override
    public clb<Cursor> queryPopular(int sourceId) {
        return clb.a(PopularLoadCallback.create(this, sourceId));
    }

    final void refreshPopular(int sourceId, clf emitter) {
        try {
            List<MangaMinimumInfo> mangas = mangaService.getMinimumInfo(AppSettings.getAppCountry(), sourceId);
            writeCachedList(popularKey(sourceId), mangas);
            emitter.a(true);
            emitter.a();
        } catch (Exception e) {
            emitter.a(e);
            emitter.a();
        }
    }

    @Override
    public clb<Boolean> requestPopularRefresh(int sourceId) {
        return clb.a(PopularRefreshCallback.create(this, sourceId));
    }

    final void loadPopular(int siteId, clf emitter) {
        synchronized (popularLock) {
            final String cacheFile = popularKey(siteId);

            try {
                List<MangaMinimumInfo> mangas = readCachedList(cacheFile, 21600000L);
                if (mangas == null) {
                    requestPopularRefresh(siteId).g().a();
                    mangas = readCachedList(cacheFile, 21600000L);
                }
                emitter.a(toMinimumCursor(mangas));
                emitter.a();
            } catch (JSONException e) {
                emitter.a(e);
                emitter.a();
            }
        }
    }

    @Override
    public clb<Cursor> queryReading(int sourceId) {
        return clb.a(ReadingLoadCallback.create(this, sourceId));
    }

    void refreshReading(int sourceId, clf emitter) {
        try {
            List<MangaMinimumInfo> mangas = mangaService.getMinimumInfoBatch(AppSettings.getAppCountry(), sourceId);
            writeCachedList(readingKey(sourceId), mangas);
            emitter.a(true);
            emitter.a();
        } catch (Exception e) {
            emitter.a(e);
            emitter.a();
        }
    }

    @Override
    public clb<Boolean> requestReadingRefresh(int sourceId) {
        return clb.a(ReadingRefreshCallback.create(this, sourceId));
    }

    final void loadReading(int siteId, clf emitter) {
        synchronized (readingLock) {
            final String cacheFile = readingKey(siteId);

            try {
                List<MangaMinimumInfo> mangas = readCachedList(cacheFile, 1200000L);
                if (mangas == null) {
                    requestReadingRefresh(siteId).g().a();
                    mangas = readCachedList(cacheFile, 1200000L);
                }

                emitter.a(toMinimumCursor(mangas));
                emitter.a();
            } catch (JSONException e) {
                emitter.a(e);
                emitter.a();
            }
        }
    }

    private Cursor toMinimumCursor(List<MangaMinimumInfo> mangas) {
        final String[] columns = { "source_id", BaseColumns._ID, "name", "author" };
        final MatrixCursor cursor = new MatrixCursor(columns);
        // Rows follow list order; an empty list gives a cursor with columns and no rows.
        for (MangaMinimumInfo minimumInfo : mangas) {
            cursor.addRow(new Object[]{ minimumInfo.getSourceId(), minimumInfo.getMangaId(), minimumInfo.getName(), minimumInfo.getAuthor() });
        }
        return cursor;
    }

    private Cursor toMangaCursor(List<Manga> mangas) {
        // Shares its first four columns with toMinimumCursor, so readers of those columns work on
        // both.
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

    private List<MangaMinimumInfo> readCachedList(String cacheFile, long ttl) throws JSONException {
        String json = FileCache.readFile(cacheFile, ttl);
        // A missing or empty file maps to null, which the loaders treat as a miss. A stored "[]"
        // still returns an empty list.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        // Malformed JSON throws JSONException, which every load method passes to the emitter.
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

    private void writeUpdateCache(String cacheFile, List<Manga> mangaList, int sourceId) throws JSONException {
        // Stored with keys msid, mid, name and author rather than through toJson. readCachedList
        // reads it back with MangaMinimumInfo.fromJson, so these keys must be ones fromJson
        // accepts.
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

    private String recommendKey(int sourceId) {
        // For example, source 5 gives "recommend_5.json"; each list kind and source has its own
        // file.
        return "recommend_" + sourceId + ".json";
    }

    private String popularKey(int sourceId) {
        return "popular_" + sourceId + ".json";
    }

    private String readingKey(int sourceId) {
        return "reading_" + sourceId + ".json";
    }

    private List<Integer> getFollowedIds() {
        // Category ids come first, then ids from getAllIds not already present. For example, [4,
        // 9] and [9, 2] give [4, 9, 2]. The contains check makes this quadratic.
        List<Integer> keys = cache.getCategoryIds();
        for (Integer key : cache.getAllIds()) {
            if (! keys.contains(key)) {
                keys.add(key);
            }
        }
        return keys;
    }
}
