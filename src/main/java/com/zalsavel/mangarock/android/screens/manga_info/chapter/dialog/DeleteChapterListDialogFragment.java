/*
 * Lets the user pick downloaded chapters of a manga and delete them. The factory stores the manga
 * id and the new-indicator flag as arguments. loadChapters queries the downloaded chapters, plus
 * the new chapter ids when the flag is set, with each query composed with the fragment's lifecycle
 * binding and the IO scheduler transformer. The delete action opens a confirm dialog; confirming
 * runs performDelete, whose success closes the dialog and whose error shows a toast. The delete
 * item is enabled only while something is selected, and is refreshed on menu setup, on selection
 * change and on toolbar update.
 */
package com.zalsavel.mangarock.android.screens.manga_info.chapter.dialog;

import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.zalsavel.mangarock.android.app.R;
import com.zalsavel.mangarock.android.screens._base.adapter.BaseChapterAdapter;
import com.zalsavel.mangarock.android.screens._base.fragment.BaseSelectionChapterListDialogFragment;

import unnamed.AlertDialogHelper;
import unnamed.ApiClient2;
import unnamed.ChapterAdapterCollectionSetter;
import unnamed.ChapterListAdapter;
import unnamed.DeleteDialogBooleanConsumer;
import unnamed.DeleteDialogClickListener;
import unnamed.DeleteDialogCursorConsumer;
import unnamed.DeleteDialogErrorHandler;
import unnamed.DeleteDialogErrorLogger;
import unnamed.DeleteDialogThrowableConsumer;
import unnamed.SchedulerTransformers;

public class DeleteChapterListDialogFragment extends BaseSelectionChapterListDialogFragment<Integer> {
  public static DeleteChapterListDialogFragment newInstance(int mangaId, boolean showNewIndicator) {
    DeleteChapterListDialogFragment fragment = new DeleteChapterListDialogFragment();

    Bundle args = new Bundle();
    args.putInt("manga-id", mangaId);
    args.putBoolean("show-new-indicator", showNewIndicator);
    fragment.setArguments(args);

    return fragment;
  }

  /**
   * Set once the menu is inflated and null before that, so every use checks it first.
   */
  private MenuItem deleteItem;

  @Override
  protected BaseChapterAdapter<Integer> createAdapter() {
    return new ChapterListAdapter(getContext(), null, null,
        false, 0, 0, true, showNewIndicator, null);
  }

  @Override
  public boolean onMenuItemClick(MenuItem item) {
    switch (item.getItemId()) {
      // This case breaks instead of returning, so the click still goes to the superclass and its
      // result is returned.
      case R.id.action_delete:
        confirmDelete();
        break;
    }
    return super.onMenuItemClick(item);
  }

  @Override
  protected int getMenuResId() {
    return R.menu.selection_chapter_delete;
  }

  @Override
  protected void onToolbarMenuReady(Menu menu) {
    deleteItem = menu.findItem(R.id.action_delete);
    if (deleteItem != null) {
      deleteItem.setEnabled(adapter.getSelectedCount() > 0);
    }
    LOGGER.debug("onPostOptionMenuCreated");
  }

  @Override
  public void onSelectionCountChanged(int size) {
    super.onSelectionCountChanged(size);
    if (deleteItem != null) {
      deleteItem.setEnabled(adapter.getSelectedCount() > 0);
    }
  }

  private void confirmDelete() {
    AlertDialogHelper.showDeleteConfirmDialog(getContext(),
        DeleteDialogClickListener.create(this));
  }

  /**
   * The dialog and the button index are not used; the confirmation callback starts the delete.
   */
  private void onConfirmDelete(DialogInterface dialog, int which) {
    performDelete();
  }

  private void performDelete() {
    // The progress shows before the request starts, and both result handlers dismiss it.
    showProgressById(0, R.string.common_Deleting);
    // The selected ids are read when the call is made. bindToLifecycle ties the request to this
    // fragment and is composed before the IO scheduling transformer.
    ApiClient2.getInstance().getChapterStore().deleteChapters(adapter.getSelectedItems())
        .compose(bindToLifecycle())
        .compose(SchedulerTransformers.ioTransformer())
        .subscribe(DeleteDialogBooleanConsumer.create(this),
            DeleteDialogErrorHandler.create(this));
  }

  /**
   * Closes the progress and the dialog whatever the returned flag holds.
   */
  private void onDeleteFinished(Boolean deleted) {
    dismissProgress();
    dismiss();
  }

  /**
   * The dialog stays open after a failure, so the selection is still there for another attempt.
   */
  private void onDeleteError(Throwable e) {
    dismissProgress();
    LOGGER.error(e, "delete chapters error");
    Toast.makeText(getContext(), R.string.error_Unknown_error, Toast.LENGTH_SHORT).show();
  }

  @Override
  protected void updateToolbar() {
    super.updateToolbar();
    if (deleteItem != null) {
      deleteItem.setEnabled(adapter.getSelectedCount() > 0);
    }
  }

  @Override
  protected void loadChapters() {
    ApiClient2.getInstance().getChapterStore().queryDownloadedChapters(mangaId, false)
        .compose(bindToLifecycle())
        .compose(SchedulerTransformers.ioTransformer())
        .subscribe(DeleteDialogCursorConsumer.create(this),
            DeleteDialogThrowableConsumer.create());
    // New-chapter ids are fetched only when the indicator is on. They go straight to the adapter,
    // separately from the cursor query.
    if (showNewIndicator) {
      ApiClient2.getInstance().getChapterStore().queryNewChapterIds(mangaId)
          .compose(bindToLifecycle())
          .compose(SchedulerTransformers.ioTransformer())
          .subscribe(ChapterAdapterCollectionSetter.create(adapter),
              DeleteDialogErrorLogger.create());
    }
  }

  /**
   * Replaces the adapter's cursor with the result of the downloaded-chapters query.
   */
  private void onDataLoaded(Cursor cursor) {
    updateCursor(cursor);
  }

  /**
   * logLoadError and logLoadFailure write the same message; they differ only in the public entry
   * point that calls them.
   */
  private static void logLoadError(Throwable throwable) {
    LOGGER.error(throwable, "load data error");
  }

  private static void logLoadFailure(Throwable throwable) {
    LOGGER.error(throwable, "load data error");
  }

  /**
   * These public static methods forward callbacks from helper objects to the private handlers.
   */
  public static void dispatchConfirmDelete(DeleteChapterListDialogFragment fragment,
                                           DialogInterface dialog, int which) {
    fragment.onConfirmDelete(dialog, which);
  }

  public static void dispatchDataLoaded(DeleteChapterListDialogFragment fragment,
                                        Cursor cursor) {
    fragment.onDataLoaded(cursor);
  }

  public static void dispatchDeleteFinished(DeleteChapterListDialogFragment fragment, Boolean deleted) {
    fragment.onDeleteFinished(deleted);
  }

  public static void dispatchDeleteError(DeleteChapterListDialogFragment fragment, Throwable e) {
    fragment.onDeleteError(e);
  }

  public static void reportLoadError(Throwable throwable) {
    logLoadError(throwable);
  }

  public static void reportLoadFailure(Throwable throwable) {
    logLoadFailure(throwable);
  }
}
