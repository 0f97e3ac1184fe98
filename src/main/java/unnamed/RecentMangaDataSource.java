/*
 * Declares the reading-progress operations, keyed by manga id, that callers chain reactively; work
 * starts only when the returned Observable is subscribed, as RxJava Observables are lazy.
 */
package unnamed;

import android.database.Cursor;

import com.zalsavel.mangarock.android.lib.model.RecentManga;

import java.util.Collection;
import java.util.List;
import rx.Observable;

/**
 * Reading progress: local rows, the other-device list and server sync. Every operation returns an
 * Observable.
 */
public interface RecentMangaDataSource {

    Observable<RecentManga> getRecentById(int mangaId);

    Observable<RecentManga> saveProgress(int mangaId, int chapterId, int pageIndex);

    Observable<Boolean> removeRecent(int mangaId);

    Observable<Boolean> deleteRecent(int mangaId);

    /**
     * Bulk forms of the single-id removals take any Collection of ids and report one Boolean for
     * the batch.
     */
    Observable<Boolean> removeAll(Collection<Integer> mangaIds);

    Observable<Boolean> deleteAll(Collection<Integer> mangaIds);

    /**
     * The prefix narrows the query, and limit caps the size of the returned list.
     */
    Observable<List<RecentManga>> queryRecents(String prefix, int limit);

    /**
     * Returns a raw Cursor rather than mapped objects; the subscriber owns it and must close it.
     */
    Observable<Cursor> getRecentCursor(String prefix);

    Observable<List<RecentManga>> loadRecents();

    Observable<Cursor> exportCursor();

    Observable<List<RecentManga>> syncRecents();

    Observable<Boolean> pushRecent(int mangaId);

    Observable<Boolean> clearRecents();
}
