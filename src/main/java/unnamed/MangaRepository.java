/*
 * Declares the library operations on stored manga: cursor queries by source, page, name, author
 * and flag; favorite, pin, archive and download controls; syncing and counting; and bulk removal,
 * clearing and reset.
 */
package unnamed;

import android.database.Cursor;
import android.util.SparseIntArray;

import com.zalsavel.mangarock.android.lib.model.Manga;
import com.zalsavel.mangarock.android.lib.model.wrapper.MangaInfoWrapper;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import rx.Observable;

/**
 * Library operations; every method except isFavorite2 returns an Observable instead of a direct result.
 */
public interface MangaRepository {
    /**
     * Takes a map from SourceCategory to Integer alongside the source id, page, chapterCount and a
     * sort order string; queryMangaPage takes the same arguments without the map.
     */
    Observable<Cursor> queryLibrary(int sourceId, Map<SourceCategory, Integer> mapMangaCategories, int page, int chapterCount, String sortOrder);

    Observable<Cursor> queryMangaPage(int sourceId, int page, int chapterCount, String sortOrder);

    /**
     * Answers directly, unlike isFavorite, which takes the same id and wraps the answer in an
     * Observable.
     */
    boolean isFavorite2(int mangaId);

    Observable<Boolean> setFavorite(int mangaId, boolean isFavorite);

    Observable<Boolean> checkLicense(int mangaId);

    Observable<Boolean> toggleFavorite(int mangaId);

    /**
     * deleteMangas, updateMangas and removeMangas take collections of ids, so one call covers many
     * manga.
     */
    Observable<Boolean> deleteMangas(Collection<Integer> mangaIds);

    Observable<Manga> getMangaByFlag(boolean flag, int siteId);

    Observable<Boolean> updateMangas(Collection<Integer> mangaIds);

    Observable<Boolean> saveManga(Manga manga);

    Observable<Boolean> syncAll();

    Observable<Boolean> markUpdated(int mangaId);

    Observable<Boolean> isFavorite(int mangaId);

    Observable<Boolean> syncMangas(int sourceId);

    Observable<Boolean> downloadChapters(int mangaId, Collection<Integer> chapterIds);

    Observable<Integer> getCount();

    Observable<List<Integer>> getFavoriteIds();

    Observable<MangaInfoWrapper> getManga(int mangaId);

    Observable<Cursor> queryAll();

    Observable<Boolean> isDownloadAvailable(int mangaId);

    Observable<Cursor> queryByAuthor(String primary);

    Observable<Integer> getFavoriteCount();

    Observable<Boolean> clearAll();

    Observable<Cursor> queryByFlag(int sourceId, boolean favorite, String sortOrder);

    Observable<Cursor> queryByName(String primary);

    Observable<Long> insertMangas(SparseIntArray sourceIds);

    /**
     * Void-typed, so its items carry no value and only completion or error carries meaning.
     */
    Observable<Void> clearCache();

    Observable<Boolean> resetAll();

    /**
     * getRelatedMangaCursor and getRelatedMangas take the same boolean and id; the first gives a
     * Cursor and the second a List of Manga.
     */
    Observable<Cursor> getRelatedMangaCursor(boolean includeAll, int mangaId);

    Observable<Integer> getTotalCount();

    Observable<Boolean> refreshAll();

    Observable<List<Integer>> getAllIds();

    Observable<List<Manga>> getRelatedMangas(boolean includeAll, int mangaId);

    Observable<Boolean> unpinManga(int mangaId);

    Observable<Boolean> archiveManga(int mangaId);

    Observable<Boolean> restoreManga(int mangaId);

    Observable<Boolean> pauseDownloads(int mangaId);

    Observable<Boolean> pauseAllDownloads();

    Observable<Boolean> deleteManga(int mangaId);

    Observable<Boolean> clearUpdates(int mangaId);

    Observable<Boolean> removeMangas(Collection<Integer> collection);

    Observable<Boolean> deleteDownloads(List<Integer> mangaIds);
}
