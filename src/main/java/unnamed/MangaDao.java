/*
 * Extends GenericDao with manga-specific reads and writes: many queries return an android Cursor,
 * while others return lists of chapters, tags, recent entries or ids, counts and flags.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

import com.zalsavel.mangarock.android.lib.model.Manga;
import com.zalsavel.mangarock.android.lib.model.MangaCategoryMap;
import com.zalsavel.mangarock.android.lib.model.MangaChapter;
import com.zalsavel.mangarock.android.lib.model.RecentManga;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public abstract interface MangaDao extends GenericDao {
    public abstract int updateById(long arg1, ContentValues arg2);

    /**
     * Each method returning a Cursor hands it to the caller, who closes it after reading.
     */
    public abstract Cursor queryAll();

    public abstract Cursor queryFiltered(int arg1, String arg2, int arg3, int arg4, String arg5);

    /**
     * arg4 maps each SourceCategory to an Integer, unlike queryFiltered, which takes only scalar
     * arguments.
     */
    public abstract Cursor queryFilteredSorted(int arg1, String arg2, int arg3, Map<SourceCategory, Integer> arg4, int arg5, String arg6);

    public abstract Cursor queryByFlag(int arg1, boolean arg2, String arg3);

    public abstract Cursor queryByTwoFlags(int arg1, boolean arg2, boolean arg3);

    public abstract Cursor queryByName(String arg1);

    public abstract String getNameById(int arg1);

    public abstract List<MangaChapter> getChapters(int arg1, boolean arg2);

    public abstract List<String> getTagsById(long arg1);

    public abstract List<RecentManga> getRecent(String arg1, int arg2);

    /**
     * The Long varargs accept an array or no values at all, in which case arg2 is an empty array.
     */
    public abstract void updateBatch(ContentValues arg1, Long... arg2);

    public abstract Cursor queryActive();

    public abstract Cursor queryByCategory(int arg1);

    public abstract Cursor queryByCategoryFlag(int arg1, boolean arg2, String arg3);

    public abstract Cursor queryByTitle(String arg1);

    public abstract int countByCategory(int arg1);

    public abstract int countMappings(List<MangaCategoryMap> arg1);

    public abstract Cursor queryUnread();

    public abstract Cursor queryBySource(String arg1);

    public abstract int countUnread(int arg1);

    /**
     * Declared to throw Exception, as are saveMangas and removeMangas, so callers must catch or
     * rethrow.
     */
    public abstract Cursor queryFavoritesByTitle(String arg1) throws Exception;

    public abstract Collection<Long> toIds(Collection<Integer> arg1);

    public abstract void saveMangas(List<Manga> arg1) throws Exception;

    public abstract boolean isEmpty();

    /**
     * Returns an int, unlike saveMangas, which returns nothing.
     */
    public abstract int removeMangas(List<Manga> arg1) throws Exception;

    public abstract Cursor queryRecent();

    public abstract Cursor queryChaptersByManga(int arg1);

    public abstract Cursor queryUnreadByManga(int arg1);

    public abstract boolean hasRows();

    public abstract Cursor queryDownloads();

    public abstract List<DownloadTask> getSourcesByCategory(int arg1);

    public abstract List<Integer> getCategoryIds();

    public abstract void markRead(int arg1);

    public abstract Cursor queryByMangaId(int arg1);

    public abstract List<Integer> getAllIds();

    public abstract Cursor queryHeaders();

    public abstract Cursor queryHeadersBySource(int arg1);

    public abstract List<Long> getFavoriteIds();

    public abstract int countAll();

    public abstract Cursor queryUpdates();

    public abstract boolean hasPendingUpdates();

    public abstract boolean needsMigration();
}
