package unnamed;

import android.database.Cursor;

import com.zalsavel.mangarock.android.lib.model.RecentManga;

import java.util.Collection;
import java.util.List;
import rx.Observable;

/**
 * Every operation returns a Task rather than a direct value. getAll and searchByName yield a
 * Cursor instead of model lists.
 */
public interface RecentMangaDataSource {

    Observable<List<RecentManga>> getAllRecent();

    Observable<RecentManga> getById(int id);

    Observable<RecentManga> getByRange(int sourceId, int start, int range);

    Observable<Boolean> isEmpty();

    Observable<Boolean> removeIds(Collection<Integer> ids);

    Observable<Boolean> existsById(int id);

    Observable<List<RecentManga>> searchRecent(String query, int limit);

    Observable<Cursor> getAll();

    Observable<Cursor> searchByName(String name);

    Observable<Boolean> isFavorite(int mangaId);

    Observable<Boolean> isPinned(int mangaId);

    Observable<Boolean> containsAll(Collection<Integer> ids);
}
