package unnamed;

import android.database.Cursor;

import com.zalsavel.mangarock.android.lib.model.RecentManga;

import java.util.Collection;
import java.util.List;

/**
 * Every operation returns a Task rather than a direct value. getAll and searchByName yield a
 * Cursor instead of model lists.
 */
public interface RecentMangaDataSource {

    Task<List<RecentManga>> getAllRecent();

    Task<RecentManga> getById(int id);

    Task<RecentManga> getByRange(int sourceId, int start, int range);

    Task<Boolean> isEmpty();

    Task<Boolean> removeIds(Collection<Integer> ids);

    Task<Boolean> existsById(int id);

    Task<List<RecentManga>> searchRecent(String query, int limit);

    Task<Cursor> getAll();

    Task<Cursor> searchByName(String name);

    Task<Boolean> isFavorite(int mangaId);

    Task<Boolean> isPinned(int mangaId);

    Task<Boolean> containsAll(Collection<Integer> ids);
}
