package com.zalsavel.mangarock.android.screens.manga_info.chapter.dialog;

import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.zalsavel.mangarock.android.app.R;
import com.zalsavel.mangarock.android.screens._base.adapter.BaseChapterAdapter;
import com.zalsavel.mangarock.android.screens._base.fragment.BaseSelectionChapterListDialogFragment;

import java.util.Collection;

import unnamed.ApiClient2;
import unnamed.ChapterListAdapter;
import unnamed.MarkAsReadFragmentErrorConsumer;
import unnamed.MarkAsReadResultConsumer;
import unnamed.MarkAsReadStaticErrorConsumer;
import unnamed.MarkReadBooleanConsumer;
import unnamed.MarkReadCursorConsumer;
import unnamed.MarkReadDialogAdapterSetter;
import unnamed.MarkReadErrorLogger;
import unnamed.MarkReadThrowableConsumer;
import unnamed.SchedulerTransformers;

/**
 * Lists all of one manga's chapters, newest first, and marks the selected ones read or unread.
 */
public class MarkAsReadChapterListDialogFragment extends BaseSelectionChapterListDialogFragment<Integer> {

  /**
   * Optional. When null, mark results are not reported to anyone.
   */
  private MarkListener listener;

  public static MarkAsReadChapterListDialogFragment newInstance(int mangaId, boolean showNewIndicator) {
    MarkAsReadChapterListDialogFragment fragment = new MarkAsReadChapterListDialogFragment();

    Bundle args = new Bundle();
    args.putInt("manga-id", mangaId);
    args.putBoolean("show-new-indicator", showNewIndicator);
    fragment.setArguments(args);

    return fragment;
  }

  private MenuItem markItem;

  @Override
  protected BaseChapterAdapter<Integer> createAdapter() {
    ChapterListAdapter chapterAdapter = new ChapterListAdapter(getContext(), null, null, false, 0, 0, true, showNewIndicator, null);
    // Newest-first order applies to this dialog and its subclass.
    chapterAdapter.setNewestFirst(true);
    return chapterAdapter;
  }

  @Override
  public boolean onMenuItemClick(MenuItem item) {

    switch (item.getItemId()) {
      case R.id.action_mark_as_read:
        markAsRead();
        break;
      case R.id.action_mark_as_unread:
        markAsUnread();
        break;
      default:
        return super.onMenuItemClick(item);
    }
    // Both mark actions consume the click; any other item goes to the base handler.
    return true;
  }

  @Override
  protected void loadChapters() {
    ApiClient2.getInstance().getChapterStore().queryChapters(mangaId, false)
        .compose(bindToLifecycle())
        .compose(SchedulerTransformers.ioTransformer())
        .subscribe(MarkReadCursorConsumer.create(this), MarkReadErrorLogger.create());
    if (showNewIndicator) {
      ApiClient2.getInstance().getChapterStore().queryNewChapterIds(mangaId)
          .compose(bindToLifecycle())
          .compose(SchedulerTransformers.ioTransformer())
          .subscribe(MarkReadDialogAdapterSetter.create(adapter),
              MarkReadThrowableConsumer.create());
    }
  }

  private void onDataLoaded(Cursor cursor) {
    updateCursor(cursor);
  }

  private static void logLoadError(Throwable throwable) {
    LOGGER.error(throwable, "Load data error");
  }

  private static void logLoadFailure(Throwable throwable) {
    LOGGER.error(throwable, "Load data error");
  }

  @Override
  protected int getMenuResId() {
    return R.menu.selection_chapter_mark;
  }

  @Override
  protected void onToolbarMenuReady(Menu menu) {
    // Only the item with id action_mark is toggled. The null checks cover a menu that lacks it.
    markItem = menu.findItem(R.id.action_mark);
    if (markItem != null) {
      markItem.setEnabled(adapter.getSelectedCount() > 0);
    }
  }

  @Override
  protected void onToolbarMenuUpdated(Menu menu) {
    super.onToolbarMenuUpdated(menu);
    if (markItem != null) {
      markItem.setEnabled(adapter.getSelectedCount() > 0);
    }
  }

  private void markAsRead() {
    // The ids are captured before the async call, so the listener receives exactly the ids sent to
    // the store.
    final Collection<Integer> chapterIdList = adapter.getSelectedItems();
    showProgressById(0, R.string.common_Processing);
    ApiClient2.getInstance().getChapterStore().setRead(chapterIdList, true)
        .compose(bindToLifecycle())
        .compose(SchedulerTransformers.ioTransformer())
        .subscribe(MarkReadBooleanConsumer.create(this, chapterIdList),
            MarkAsReadFragmentErrorConsumer.create(this));
  }

  private void onMarkedRead(Collection<Integer> chapterIdList, Boolean success) {
    // When there is no activity or it is finishing, the listener is not called and nothing is
    // dismissed.
    if (getActivity() != null && !getActivity().isFinishing()) {
      // The success flag is not checked; the listener is told on any completion.
      if (listener != null) {
        listener.onMarkedRead(chapterIdList);
      }
      dismissProgress();
      dismiss();
    }
  }

  private void onMarkError(Throwable e) {
    if (getActivity() != null && !getActivity().isFinishing()) {
      LOGGER.error(e, "Load data error");
      dismissProgress();
    }
  }

  /**
   * Unlike markAsRead, this shows no progress. Its errors go to a shared static consumer, which
   * leaves the dialog open.
   */
  private void markAsUnread() {
    final Collection<Integer> chapterIdList = adapter.getSelectedItems();
    ApiClient2.getInstance().getChapterStore().setRead(chapterIdList, false)
        .compose(bindToLifecycle())
        .compose(SchedulerTransformers.ioTransformer())
        .subscribe(MarkAsReadResultConsumer.create(this, chapterIdList),
            MarkAsReadStaticErrorConsumer.create());
  }

  /**
   * Unlike onMarkedRead, this does not check the activity before notifying and dismissing.
   */
  private void onMarkedUnread(Collection<Integer> chapterIdList,
                              Boolean success) {
    if (listener != null) {
      listener.onMarkedUnread(chapterIdList);
    }
    dismiss();
  }

  private static void reportLoadError(Throwable throwable) {
    LOGGER.error(throwable, "Load data error");
  }

  public static interface MarkListener {
    public void onMarkedRead(Collection<Integer> collection);

    public void onMarkedUnread(Collection<Integer> collection);
  }

  /**
   * Sets the single mark-result listener, and a later call replaces it.
   */
  public void setOnDetachListener(MarkListener listener) {
    this.listener = listener;
  }

  public static void dispatchDataLoaded(MarkAsReadChapterListDialogFragment fragment,
                                        Cursor cursor) {
    fragment.onDataLoaded(cursor);
  }

  public static void dispatchError(MarkAsReadChapterListDialogFragment fragment,
                                   Throwable throwable) {
    fragment.onMarkError(throwable);
  }

  public static void dispatchMarkedRead(MarkAsReadChapterListDialogFragment fragment,
                                        Collection<Integer> collection,
                                        Boolean success) {
    fragment.onMarkedRead(collection, success);
  }

  public static void dispatchMarkedUnread(MarkAsReadChapterListDialogFragment fragment,
                                          Collection<Integer> collection,
                                          Boolean success) {
    fragment.onMarkedUnread(collection, success);
  }

  /**
   * These static entries only log; they do not touch any fragment.
   */
  public static void reportLoadFailure(Throwable throwable) {
    logLoadError(throwable);
  }

  public static void reportFailure(Throwable throwable) {
    logLoadFailure(throwable);
  }

  public static void reportMarkFailure(Throwable throwable) {
    reportLoadError(throwable);
  }
}
