/*
 * Opens the PhotoViewer reader for a manga at a chosen chapter and page. Every path ends in
 * startReaderAtPage, where -1 for chapter or page means the value is worked out from the recent
 * entry or the chapter list. startReader first asks the chapter store for a chapter id and, on
 * error, starts from the beginning instead. fetchReaderData does the resolution inside an
 * Observable, and ReaderStartCallback puts the resulting MangaQueueItem into the viewer intent.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.zalsavel.mangarock.android.lib.model.Manga;
import com.zalsavel.mangarock.android.lib.model.MangaChapter;
import com.zalsavel.mangarock.android.lib.model.RecentManga;
import com.zalsavel.mangarock.android.screens.BaseActivity;
import com.zalsavel.mangarock.android.viewer.app.PhotoViewer;

import java.util.List;
import rx.Observable;
import rx.Subscriber;

public class ReaderLauncher {
  private static final Logger LOG = Logger.builder().tag("READHELPER").build();

  public static void startReader(Context context, int mangaId) {
    Observable<Integer> observable = ApiClient2.getInstance().getChapterStore().getFirstChapter(mangaId);
    if (context instanceof BaseActivity) {
      observable = observable.compose(((BaseActivity) context).bindToLifecycle());
    }

    // On success the emitted chapter is opened; on error startReaderFromStart is used as the
    // fallback.
    observable
        .compose(SchedulerTransformers.ioTransformer())
        .subscribe(ReaderSuccessCallback.create(context, mangaId),
            ReaderErrorCallback.create(context, mangaId));
  }

  static void startReaderAtChapter(Context context, int mangaId, Integer chapterId) {
    startReaderAtChapterId(context, mangaId, chapterId);
  }

  static void onReaderLoadError(Context context, int mangaId, Throwable e) {
    LOG.error(e, "Load first downloaded or recent chapter fail");
    e.printStackTrace();
    startReaderFromStart(context, mangaId);
  }

  public static void startReaderAtPage(Context context, int mangaId, int chapterId, int page) {
    Observable<MangaQueueItem> observable;
    // Errors from fetchReaderData, such as a manga with no chapters, are only logged by
    // ReaderPrepErrorCallback, and no screen opens.
    if (context instanceof BaseActivity) {
      //noinspection unchecked
      observable = (Observable<MangaQueueItem>) loadReaderData(mangaId, chapterId, page)
          .compose(SchedulerTransformers.ioTransformer())
          .compose(((BaseActivity) context).bindToLifecycle());
    } else {
      observable = (Observable<MangaQueueItem>) loadReaderData(mangaId, chapterId, page)
          .compose(SchedulerTransformers.ioTransformer());
    }
    observable.subscribe(ReaderStartCallback.create(context), ReaderPrepErrorCallback.create());
  }

  static void openPhotoViewer(Context context, MangaQueueItem readerInfo) {
    Intent intent = new Intent(context, PhotoViewer.class);
    intent.putExtra("reader_info", readerInfo);
    context.startActivity(intent);
  }

  static void logReaderError(Throwable e) {
    LOG.error(e, "Could not prepare data for reader");
  }

  public static void startReaderAtChapterId(Context context, int mangaId, int chapterId) {
    startReaderAtPage(context, mangaId, chapterId, -1);
  }

  public static void startReaderFromStart(Context context, int mangaId) {
    startReaderAtPage(context, mangaId, -1, -1);
  }

  private static Observable<MangaQueueItem> loadReaderData(final int mangaId, final int chapterId,
      final int page) {
    return Observable.create(ReaderDataSource.create(mangaId, chapterId, page));
  }

  /**
   * Runs on the subscribing thread and blocks on each store call; toBlocking().single() throws
   * unless exactly one item is emitted.
   */
  static void fetchReaderData(int mangaId, int chapterId, int page, Subscriber emitter) {
    Manga manga = ApiClient2.getInstance().getLibraryStore().getMangaByFlag(true, mangaId)
        .toBlocking().single();
    RecentManga recent = ApiClient2.getInstance().getRecentRepository().getRecentById(mangaId)
        .toBlocking().single();
    // Without a chapter, resume the recently read one or fall back to the first chapter.
    if (chapterId < 0) {
      // The recent entry counts only when its manga id matches the requested one.
      if (recent != null && recent.getMangaId() == mangaId) {
        chapterId = recent.getChapId();
      } else {
        List<MangaChapter> chapters = ApiClient2.getInstance().getChapterStore()
            .getChapters(mangaId, true).toBlocking().single();
        // With no chapters, the subscriber gets an error and no item.
        if (chapters == null || chapters.size() == 0) {
          emitter.onError(new IllegalStateException("No chapter found"));
          return;
        }
        chapterId = chapters.get(0).getId();
      }
    }

    // An explicit page of 0 or more wins. Otherwise the saved page is used only if the recent
    // entry is for this exact chapter, else 0. Example: page -1 and a recent entry for chapter 12
    // saved at page 7 give 7 for chapterId 12 and 0 for chapterId 13.
    int curPage = 0;
    if (page >= 0) {
      curPage = page;
    } else if (recent != null
        && recent.getMangaId() == mangaId
        && recent.getChapId() == chapterId) {
      curPage = recent.getCurrentPage();
    }

    // Direction 0 means right-to-left; any other value means left-to-right.
    boolean rightToLeft = manga.getDirection() == 0;

    MangaQueueItem info = new MangaQueueItem(manga.getSource().getSourceName(),
        chapterId, manga, manga.getSource().getId(), curPage, rightToLeft);
    emitter.onNext(info);
    emitter.onCompleted();
  }
}
