/*
 * Lists only a manga's downloaded chapters while keeping the rest of the parent mark-as-read
 * dialog's behavior. It replaces loadChapters with a downloaded-chapters query, plus a query for
 * new chapter ids that go to the adapter when the indicator is on. Static methods forward helper
 * callbacks to the private cursor and logging handlers.
 */
package com.zalsavel.mangarock.android.screens.manga_info.chapter.dialog;

import android.database.Cursor;
import android.os.Bundle;

import unnamed.ApiClient2;
import unnamed.MarkReadDownloadedAdapterSetter;
import unnamed.MarkReadDownloadedCursorConsumer;
import unnamed.MarkReadDownloadedErrorLogger;
import unnamed.MarkReadDownloadedThrowableConsumer;
import unnamed.SchedulerTransformers;

public class DownloadedMarkAsReadChapterListDialogFragment extends MarkAsReadChapterListDialogFragment {

  /**
   * Returns the parent type, so callers can use it wherever the plain mark-as-read dialog fits.
   * The arguments carry the manga id and the new-indicator flag.
   */
  public static MarkAsReadChapterListDialogFragment newInstance2(int mangaId, boolean showNewIndicator) {
    DownloadedMarkAsReadChapterListDialogFragment fragment = new DownloadedMarkAsReadChapterListDialogFragment();

    Bundle args = new Bundle();
    args.putInt("manga-id", mangaId);
    args.putBoolean("show-new-indicator", showNewIndicator);
    fragment.setArguments(args);

    return fragment;
  }

  @Override
  protected void loadChapters() {
    // Queries the same downloaded-chapter set, with the same flag, as the delete dialog.
    ApiClient2.getInstance().getChapterStore().queryDownloadedChapters(mangaId, false)
        .compose(bindToLifecycle())
        .compose(SchedulerTransformers.ioTransformer())
        .subscribe(MarkReadDownloadedCursorConsumer.create(this), MarkReadDownloadedThrowableConsumer.create());
    if (showNewIndicator) {
      ApiClient2.getInstance().getChapterStore().queryNewChapterIds(mangaId)
          .compose(bindToLifecycle())
          .compose(SchedulerTransformers.ioTransformer())
          .subscribe(MarkReadDownloadedAdapterSetter.create(adapter),
              MarkReadDownloadedErrorLogger.create());
    }
  }

  /**
   * Replaces the adapter's cursor with the result of the downloaded-chapters query.
   */
  private void onDataLoaded(Cursor cursor) {
    updateCursor(cursor);
  }

  private static void logLoadError(Throwable throwable) {
    LOGGER.error(throwable, "Load data error");
  }

  private static void logLoadFailure(Throwable throwable) {
    LOGGER.error(throwable, "Load data error");
  }

  public static void dispatchDataLoaded(DownloadedMarkAsReadChapterListDialogFragment fragment,
                                        Cursor cursor) {
    fragment.onDataLoaded(cursor);
  }

  public static void reportLoadError(Throwable throwable) {
    logLoadError(throwable);
  }

  /**
   * Only logs the throwable under the load-error message.
   */
  public static void onMarkError(Throwable throwable) {
    logLoadFailure(throwable);
  }
}
