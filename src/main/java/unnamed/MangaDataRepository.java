/*
 * Serves chapter data for a manga as RxJava Observables backed by a local store and a remote
 * service. Each public method only wraps a small action object; on subscription the action calls
 * back into the matching package-private load method, which runs the query, emits once and
 * completes. Several loads first block on the library store's lookup of the manga before querying.
 * Some loads compose other methods of this class by blocking on their first emission, such as
 * getFirstChapter over queryDownloadedChapters and deleteChapters over removeDownloads.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;

import com.zalsavel.mangarock.android.lib.model.Manga;
import com.zalsavel.mangarock.android.lib.model.MangaChapter;
import com.zalsavel.mangarock.android.lib.model.MangaUpdateInfo;
import com.zalsavel.mangarock.android.lib.model.RecentManga;

import java.util.Collection;
import java.util.List;
import rx.Observable;
import rx.Subscriber;

public class MangaDataRepository implements MangaDataSource {

    /**
     * Local store for chapters, cursors, id mapping and update info.
     */
    private MangaDao database;
    /**
     * Remote service, used here only for the two page-URL loads.
     */
    private MangaService dataRepository;

    public MangaDataRepository(Context context) {
        database = MangaCacheDatabase.getInstance(context);
        dataRepository = ServiceLocator.getInstance().getService();
    }

    @Override
    public Observable<MangaChapter> getChapter(int chapterId) {
        return Observable.create(ChapterLoadAction.create(this, chapterId));
    }

    final void loadChapter(int chapterId, Subscriber emitter) {
        MangaChapter result = database.convert(chapterId, MangaChapter.class);
        emitter.onNext(result);
        emitter.onCompleted();
    }

    @Override
    public Observable<List<MangaChapter>> getChapters(int mangaId, boolean downloadOnly) {
        return Observable.create(MangaChapterCursorAction.create(this, mangaId, downloadOnly));
    }

    final void loadMangaChapterCursor(int mangaId, boolean desc, Subscriber emitter) {
        // Blocks on the library store's first emission for this manga before the chapters are
        // read.
        Manga manga = ApiClient2.getInstance().getLibraryStore().getMangaByFlag(true, mangaId).toBlocking().first();
        // The flag is getChapters' second argument, passed unchanged as the store's second
        // argument.
        List<MangaChapter> chapters = database.getChapters(mangaId, desc);
        emitter.onNext(chapters);
        emitter.onCompleted();
    }

    @Override
    public Observable<Cursor> queryChapters(int mangaId, boolean desc) {
        return Observable.create(ChapterCursorAction.create(this, mangaId, desc));
    }

    void loadChapterCursor(int mangaId, boolean desc, Subscriber emitter) {
        ApiClient2.getInstance().getLibraryStore().getMangaByFlag(true, mangaId).toBlocking().first();
        // Same query as loadDownloadedCursor, except the middle flag is false here and true there.
        // The cursor is not closed here; whoever receives it closes it, as loadResumeChapterId
        // does.
        Cursor cursor = database.queryByTwoFlags(mangaId, false, desc);
        emitter.onNext(cursor);
        emitter.onCompleted();
    }

    @Override
    public Observable<Cursor> queryDownloadedChapters(int mangaId, boolean desc) {
        return Observable.create(DownloadedCursorAction.create(this, mangaId, desc));
    }

    void loadDownloadedCursor(int mangaId, boolean desc, Subscriber emitter) {
        ApiClient2.getInstance().getLibraryStore().getMangaByFlag(true, mangaId).toBlocking().first();
        Cursor cursor = database.queryByTwoFlags(mangaId, true, desc);
        emitter.onNext(cursor);
        emitter.onCompleted();
    }

    @Override
    public Observable<Integer> getFirstChapter(int mangaId) {
        return Observable.create(ResumeChapterIdAction.create(this, mangaId));
    }

    // Emits the most recently read chapter if it is still in the list, otherwise the first one
    final void loadResumeChapterId(int mangaId, Subscriber emitter) {
        // Blocks for the cursor from queryDownloadedChapters with the flag true; its first row is
        // the fallback result.
        Cursor cursor = queryDownloadedChapters(mangaId, true).toBlocking().first();
        final int indexId = cursor.getColumnIndex("_id");
        RecentManga recentManga = ApiClient2.getInstance().getRecentRepository().getRecentById(mangaId).toBlocking().first();
        // Example: rows 10, 11, 12 and a recent chapter 11 emit 11; a recent chapter 40, or no
        // recent entry, emits 10, the first row.
        if (recentManga != null) {
            int recentChapId = recentManga.getChapId();
            boolean recentChapFound = cursor.moveToFirst();
            while (recentChapFound) {
                int chapId = cursor.getInt(indexId);
                if (chapId == recentChapId) {
                    emitter.onNext(recentChapId);
                    emitter.onCompleted();
                    // The cursor is closed on both exit paths, after the emission.
                    cursor.close();
                    return;
                }
                recentChapFound = cursor.moveToNext();
            }
        }
        cursor.moveToFirst();
        int chapId = cursor.getInt(indexId);
        emitter.onNext(chapId);
        emitter.onCompleted();
        cursor.close();
    }

    @Override
    public Observable<Integer> countDownloadableChapters(int mangaId) {
        return Observable.create(ChapterCountAction.create(this, mangaId));
    }

    void loadChapterCount(int mangaId, final Subscriber emitter) {
        // An already unsubscribed emitter gets neither a value nor a completion.
        if (emitter.isUnsubscribed()) {
            return;
        }
        // Blocks on queryDownloadableChapters; a null cursor counts as 0 chapters.
        Cursor cursor = queryDownloadableChapters(mangaId, false).toBlocking().first();
        try {
            if (cursor == null) {
                emitter.onNext(0);
            } else {
                int count = cursor.getCount();
                emitter.onNext(count);
            }
        } finally {
            // finally closes the cursor even if getCount or onNext throws; onCompleted runs only
            // after a normal exit.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        emitter.onCompleted();
    }

    @Override
    public Observable<Cursor> queryDownloadableChapters(int mangaId, boolean desc) {
        // Only the manga id is captured; the desc argument does not reach the action.
        return Observable.create(LibraryIndexCallback.create(this, mangaId));
    }

    void loadDownloadableChapters(int mangaId, Subscriber emitter) {
        // The same blocking library lookup as in the other cursor loads precedes the query.
        ApiClient2.getInstance().getLibraryStore().getMangaByFlag(true, mangaId).toBlocking().first();
        Cursor cursor = database.queryByCategory(mangaId);
        emitter.onNext(cursor);
        emitter.onCompleted();
    }

    @Override
    public Observable<List<String>> reloadPageUrls(int chapterId, int sourceId) {
        return Observable.create(LibraryRangeCallback.create(this, chapterId, sourceId));
    }

    void loadPageUrls(int chapterId, int sourceId, Subscriber emitter) {
        try {
            // Calls the remote service synchronously, and any exception is handed to onError.
            List<String> pageUrls = dataRepository.getMangaTags(chapterId, sourceId);
            emitter.onNext(pageUrls);
            emitter.onCompleted();
        } catch (Exception e) {
            emitter.onError(e);
            emitter.onCompleted();
        }
    }

    @Override
    public Observable<List<String>> fetchPageUrls(int chapterId, int sourceId) {
        return Observable.create(LibraryPairCallback.create(this, chapterId, sourceId));
    }

    void loadReloadedPageUrls(int chapterId, int sourceId, Subscriber emitter) {
        try {
            List<String> pageUrls = dataRepository.getMangaGenres(chapterId, sourceId);
            emitter.onNext(pageUrls);
            emitter.onCompleted();
        } catch (Exception e) {
            emitter.onError(e);
            emitter.onCompleted();
        }
    }

    @Override
    public Observable<Collection<Integer>> queryNewChapterIds(int mangaId) {
        return Observable.create(ChapterIdsAction.create(this, mangaId));
    }

    void loadChapterIds(int mangaId, Subscriber emitter) {
        // Emits the stored chapter id collection, or null when no update info exists for the
        // manga, so subscribers must handle a null value.
        MangaUpdateInfo updateInfo = database.convert(mangaId, MangaUpdateInfo.class);
        if (updateInfo != null) {
            emitter.onNext(updateInfo.getChapterIds());
        } else {
            emitter.onNext(null);
        }
        emitter.onCompleted();
    }

    @Override
    public Observable<Boolean> setRead(Collection<Integer> chapterIds, final boolean read) {
        return Observable.create(ChaptersReadAction.create(this, chapterIds, read));
    }

    void updateChaptersRead(Collection chapterIds, final boolean read, Subscriber emitter) {
        // Loads the chapters for the given ids and sets the read flag on each before passing them
        // to the store.
        List<MangaChapter> chapters = database.convertAll(chapterIds, MangaChapter.class);
        for (MangaChapter chapter : chapters) {
            chapter.setRead(read);
        }
        database.deleteAll(chapters);
        emitter.onNext(true);
        emitter.onCompleted();
    }

    @Override
    public Observable<Cursor> queryDownloadingChapters(int mangaId) {
        return Observable.create(RecentCursorAction.create(this, mangaId));
    }

    void loadDownloadingChapters(int mangaId, Subscriber emitter) {
        // Like loadChapterCount, returns without completing when unsubscribed.
        if (emitter.isUnsubscribed()) {
            return;
        }
        Cursor cursor = database.queryChaptersByManga(mangaId);
        emitter.onNext(cursor);
        emitter.onCompleted();
    }

    @Override
    public Observable<Boolean> removeDownloads(Collection<Long> chapterIds) {
        return Observable.create(RemoveDownloadsAction.create(chapterIds));
    }

    static void removeDownloadedChapters(Collection chapterIds, Subscriber emitter) {
        if (chapterIds != null && !chapterIds.isEmpty()) {
            // The raw collection is copied into a Long array, so every element must be a Long; ids
            // [5, 9] become {5L, 9L}.
            Long[] chapterIdArray = (Long[]) chapterIds.toArray(new Long[chapterIds.size()]);
            boolean result;
            try {
                // Any failure from the download manager becomes a false result instead of onError.
                DownloadManager2.getInstance().remove(chapterIdArray);
                result = true;
            } catch (Exception e) {
                result = false;
                e.printStackTrace();
            }
            // Nothing is emitted once unsubscribed; the empty branch below emits without this
            // check.
            if (!emitter.isUnsubscribed()) {
                emitter.onNext(result);
                emitter.onCompleted();
            }
        } else {
            // Null or empty input succeeds without calling the download manager.
            emitter.onNext(true);
            emitter.onCompleted();
        }
    }

    @Override
    public Observable<Boolean> deleteChapters(Collection<Integer> chapterIds) {
        return Observable.create(HasDownloadedAction.create(this, chapterIds));
    }

    void deleteDownloadedChapters(Collection<Integer> chapterIds, Subscriber emitter) {
        if (chapterIds != null && !chapterIds.isEmpty()) {
            // The store maps chapter ids to download task ids, then removeDownloads runs
            // synchronously and its boolean is passed through unchanged.
            boolean removed = removeDownloads(database.toIds(chapterIds)).toBlocking().first();
            if (!emitter.isUnsubscribed()) {
                emitter.onNext(removed);
                emitter.onCompleted();
            }
        } else {
            emitter.onNext(true);
            emitter.onCompleted();
        }
    }
}
