package unnamed;

import android.database.Cursor;

import com.zalsavel.mangarock.android.lib.model.MangaChapter;

import java.util.Collection;
import java.util.List;
import rx.Observable;

/**
 * Every method returns an Observable. In MangaDataRepository the work runs in a loader method once
 * the matching action receives its emitter.
 */
public interface MangaDataSource {

    Observable<MangaChapter> getChapter(int chapterId);

    Observable<List<MangaChapter>> getChapters(int mangaId, boolean downloadOnly);

    Observable<Cursor> getChapterCursor(int mangaId, boolean downloadOnly);

    Observable<Cursor> getDownloadedChapterCursor(int mangaId, boolean ascending);

    Observable<Cursor> getRecentChapterCursor(int mangaId);

    Observable<List<String>> getPageUrls(int mangaId, int chapterId);

    Observable<List<String>> getCachedPageUrls(int mangaId, int chapterId);

    Observable<Integer> getChapterCount(int mangaId);

    Observable<Cursor> getChapterListCursor(int mangaId, boolean desc);

    Observable<Collection<Integer>> getChapterIds(int mangaId);

    /**
     * MangaDataRepository emits the last read chapter when it is downloaded, otherwise the first
     * downloaded row.
     */
    Observable<Integer> getResumeChapterId(int mangaId);

    Observable<Boolean> setChaptersRead(Collection<Integer> chapterIds, boolean read);

    /**
     * Null or empty ids emit true there.
     */
    Observable<Boolean> removeDownloads(Collection<Long> chapterIds);

    Observable<Boolean> hasDownloadedChapters(Collection<Integer> chapterIds);
}
