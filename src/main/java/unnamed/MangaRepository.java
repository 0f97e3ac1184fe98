package unnamed;

import android.database.Cursor;
import android.util.SparseIntArray;

import com.zalsavel.mangarock.android.lib.model.Manga;
import com.zalsavel.mangarock.android.lib.model.wrapper.MangaInfoWrapper;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Library operations; every method except isFavorite2 returns a clb instead of a direct result.
 */
public interface MangaRepository {
    clb<Cursor> queryLibrary(int sourceId, Map<SourceCategory, Integer> mapMangaCategories, int page, int chapterCount, String sortOrder);

    clb<Cursor> queryMangaPage(int sourceId, int page, int chapterCount, String sortOrder);

    boolean isFavorite2(int mangaId);

    clb<Boolean> setFavorite(int mangaId, boolean isFavorite);

    clb<Boolean> removeManga(int mangaId);

    clb<Boolean> toggleFavorite(int mangaId);

    clb<Boolean> deleteMangas(Collection<Integer> mangaIds);

    /**
     * Recommend loading calls this with false and each cached manga id, one call per id.
     */
    clb<Manga> getMangaByFlag(boolean flag, int siteId);

    clb<Boolean> updateMangas(Collection<Integer> mangaIds);

    clb<Boolean> saveManga(Manga manga);

    clb<Boolean> syncAll();

    clb<Boolean> markUpdated(int mangaId);

    clb<Boolean> markChapterRead(int mangaId);

    clb<Boolean> markNew(int mangaId);

    clb<Boolean> addToCategory(int listCategoryId, Collection<Integer> mangaIds);

    clb<Integer> getCount();

    clb<List<Integer>> getFavoriteIds();

    clb<MangaInfoWrapper> getManga(int mangaId);

    clb<Cursor> queryAll();

    clb<Boolean> pinManga(int mangaId);

    clb<Cursor> queryByAuthor(String primary);

    clb<Integer> getFavoriteCount();

    clb<Boolean> clearAll();

    clb<Cursor> queryByFlag(int sourceId, boolean favorite, String sortOrder);

    clb<Cursor> queryByName(String primary);

    /**
     * In MangaCacheRepository.refreshUpdates the keys are manga ids and the values their source
     * id.
     */
    clb<Long> insertMangas(SparseIntArray sourceIds);

    clb<Void> clearCache();

    clb<Boolean> resetAll();

    clb<Cursor> queryMangaList(boolean includeAll, int sourceId);

    clb<Integer> getTotalCount();

    clb<Boolean> refreshAll();

    clb<Boolean> hideManga(int mangaId);

    clb<List<Integer>> getAllIds();

    clb<List<Manga>> listMangas(boolean includeAll, int sourceId);

    clb<Boolean> unpinManga(int mangaId);

    clb<Boolean> archiveManga(int mangaId);

    clb<Boolean> restoreManga(int mangaId);

    clb<Boolean> deleteManga(int mangaId);

    clb<Boolean> clearUpdates(int mangaId);

    clb<Boolean> removeMangas(Collection<Integer> collection);
}
