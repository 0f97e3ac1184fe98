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

    Observable<List<MangaChapter>> getChapters(int mangaId, boolean asc);

    Observable<Cursor> queryChapters(int mangaId, boolean asc);

    Observable<Cursor> queryDownloadedChapters(int mangaId, boolean asc);

    Observable<Cursor> queryDownloadingChapters(int mangaId);

    Observable<List<String>> fetchPageUrls(int chapterId, int sourceId);

    Observable<List<String>> reloadPageUrls(int chapterId, int sourceId);

    Observable<Integer> countDownloadableChapters(int mangaId);

    Observable<Cursor> queryDownloadableChapters(int mangaId, boolean desc);

    Observable<Collection<Integer>> queryNewChapterIds(int mangaId);

    /**
     * MangaDataRepository emits the last read chapter when it is downloaded, otherwise the first
     * downloaded row.
     */
    Observable<Integer> getFirstChapter(int mangaId);

    Observable<Boolean> setRead(Collection<Integer> chapterIds, boolean read);

    /**
     * Takes download task ids. Null or empty ids emit true there.
     */
    Observable<Boolean> removeDownloads(Collection<Long> taskIds);

    /**
     * Takes chapter ids and removes their download tasks. Null or empty ids emit true there.
     */
    Observable<Boolean> deleteChapters(Collection<Integer> chapterIds);
}
