/*
 * Lets the user pick downloadable chapters of a manga and queue them for download. Chapters come
 * from the chapter store, with new chapter ids as well when the indicator is on. The download
 * action sends the selected ids to the library store, bound to the host activity's lifecycle. A
 * result shows a snackbar whose action opens the main screen on tab 6, refreshes the drawer's
 * downloading count and closes the dialog; an error only hides the progress. The download item is
 * enabled only while something is selected, and public static methods forward helper callbacks to
 * private handlers.
 */
package com.zalsavel.mangarock.android.screens.manga_info.chapter.dialog;

import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.zalsavel.mangarock.android.app.R;
import com.zalsavel.mangarock.android.screens.BaseActivity;
import com.zalsavel.mangarock.android.screens.BaseDrawerActivity;
import com.zalsavel.mangarock.android.screens._base.adapter.BaseChapterAdapter;
import com.zalsavel.mangarock.android.screens._base.fragment.BaseSelectionChapterListDialogFragment;
import com.zalsavel.mangarock.android.screens.main.MainActivity;

import java.io.Serializable;

import unnamed.ApiClient2;
import unnamed.ChapterListAdapter;
import unnamed.DownloadAdapterCollectionSetter;
import unnamed.DownloadDialogBooleanConsumer;
import unnamed.DownloadDialogClickListener;
import unnamed.DownloadDialogCursorConsumer;
import unnamed.DownloadDialogErrorConsumer;
import unnamed.DownloadDialogErrorLogger;
import unnamed.DownloadDialogThrowableConsumer;
import unnamed.SchedulerTransformers;

public class DownloadChapterListDialogFragment extends BaseSelectionChapterListDialogFragment<Integer> {

  public static DownloadChapterListDialogFragment newInstance(int mangaId, boolean showNewIndicator) {
    DownloadChapterListDialogFragment fragment = new DownloadChapterListDialogFragment();

    Bundle args = new Bundle();
    args.putInt("manga-id", mangaId);
    args.putBoolean("show-new-indicator", showNewIndicator);
    fragment.setArguments(args);

    return fragment;
  }

  /**
   * Set in onToolbarMenuReady and null until the menu is inflated, so every use checks it first.
   */
  private MenuItem downloadItem;

  @Override
  protected BaseChapterAdapter<Integer> createAdapter() {
    return new ChapterListAdapter(getContext(), null, null,
        false, 0, 0, true, showNewIndicator, null);
  }

  @Override
  public boolean onMenuItemClick(MenuItem item) {
    switch (item.getItemId()) {
      // Returning true consumes the click, so unlike the other items it never reaches the
      // superclass.
      case R.id.action_download:
        startDownload();
        return true;
      default:
        return super.onMenuItemClick(item);
    }
  }

  @Override
  protected void updateToolbar() {
    super.updateToolbar();
    if (downloadItem != null) {
      downloadItem.setEnabled(adapter.getSelectedCount() > 0);
    }
  }

  private void startDownload() {
    // Outside a BaseActivity nothing happens: no progress shows and no request is sent.
    if (getActivity() instanceof BaseActivity) {
      showProgressById(0, R.string.common_Processing);
      final BaseActivity activity = (BaseActivity) getActivity();
      // The request is bound to the activity's lifecycle instead of this fragment's. The activity
      // is also handed to the success handler, which needs it for the snackbar and the strings.
      ApiClient2.getInstance().getLibraryStore().downloadChapters(mangaId, adapter.getSelectedItems())
          .compose(activity.bindToLifecycle())
          .compose(SchedulerTransformers.ioTransformer())
          .subscribe(DownloadDialogBooleanConsumer.create(this, activity),
              DownloadDialogErrorConsumer.create(this));
    }

  }

  private void onDownloadResult(BaseActivity activity, Boolean success) {
    // A finishing activity skips everything, including dismissing the progress and the dialog.
    if (activity.isFinishing()) return;
    if (success) {
      // Example: 3 selected chapters give the many-form string formatted with 3, while 1 or 0
      // gives the single form.
      String msg = adapter.getSelectedCount() > 1 ? activity.getString(R.string.download_selection_successful_snackbar_many, adapter.getSelectedCount())
          : activity.getString(R.string.download_selection_successful_snackbar_1);
      // The success message is a snackbar whose action opens the main tab.
      activity.showSnackbarWithListener(
          msg,
          activity.getString(R.string.download_selection_successful_snackbar_action),
          DownloadDialogClickListener.create(activity)
      );
      // Only a drawer activity has a downloading count to refresh.
      if (activity instanceof BaseDrawerActivity) {
        ((BaseDrawerActivity) activity).loadDownloadingCount();
      }
    } else {
      // A false result is only logged, and the progress and dialog still close below.
      LOGGER.error("ERROR on download manga");
    }
    dismissProgress();
    dismiss();
  }

  /**
   * Already on MainActivity, it switches the tab directly; otherwise it launches MainActivity with
   * a select_tab extra of 6. The clicked view is not used.
   */
  private static void openMainTab(BaseActivity activity, View v) {
    if (activity instanceof MainActivity) {
      ((MainActivity) activity).selectTab(6);
    } else {
      activity.launchActivity(MainActivity.class, new Serializable[]{"select_tab", 6});
    }
  }

  /**
   * Unlike the result path, the dialog stays open after an error.
   */
  private void onDownloadError(Throwable throwable) {
    LOGGER.error(throwable, "on download click");
    dismissProgress();
  }

  @Override
  protected void loadChapters() {
    // Lists the chapters this manga can download; the new-id query below runs beside it only when
    // the indicator is on.
    ApiClient2.getInstance().getChapterStore().queryDownloadableChapters(mangaId, true)
        .compose(bindToLifecycle())
        .compose(SchedulerTransformers.ioTransformer())
        .subscribe(DownloadDialogCursorConsumer.create(this),
            DownloadDialogThrowableConsumer.create());
    if (showNewIndicator) {
      ApiClient2.getInstance().getChapterStore().queryNewChapterIds(mangaId)
          .compose(bindToLifecycle())
          .compose(SchedulerTransformers.ioTransformer())
          .subscribe(DownloadAdapterCollectionSetter.create(adapter),
              DownloadDialogErrorLogger.create());
    }
  }

  /**
   * Replaces the adapter's cursor with the loaded one.
   */
  private void onDataLoaded(Cursor cursor) {
    updateCursor(cursor);
  }

  /**
   * Both loggers write the same message; they differ only in the public entry point that calls
   * them.
   */
  private static void logLoadError(Throwable throwable) {
    LOGGER.error(throwable, "Load data error");
  }

  private static void logLoadFailure(Throwable throwable) {
    LOGGER.error(throwable, "Load data error");
  }

  @Override
  protected int getMenuResId() {
    return R.menu.selection_chapter_download;
  }

  @Override
  protected void onToolbarMenuReady(Menu menu) {
    downloadItem = menu.findItem(R.id.action_download);
    if (downloadItem != null) {
      downloadItem.setEnabled(adapter.getSelectedCount() > 0);
    }
  }

  @Override
  public void onSelectionCountChanged(int count) {
    super.onSelectionCountChanged(count);
    if (downloadItem != null) {
      downloadItem.setEnabled(adapter.getSelectedCount() > 0);
    }
  }

  /**
   * These public static methods forward callbacks from helper objects to the private handlers.
   */
  public static void dispatchOpenMainTab(BaseActivity activity, View view) {
    openMainTab(activity, view);
  }

  public static void dispatchDataLoaded(DownloadChapterListDialogFragment fragment,
                                        Cursor cursor) {
    fragment.onDataLoaded(cursor);
  }

  public static void dispatchDownloadResult(DownloadChapterListDialogFragment fragment, BaseActivity activity, Boolean success) {
    fragment.onDownloadResult(activity, success);
  }

  public static void dispatchDownloadError(DownloadChapterListDialogFragment fragment, Throwable throwable) {
    fragment.onDownloadError(throwable);
  }

  public static void reportLoadError(Throwable throwable) {
    logLoadError(throwable);
  }

  public static void reportLoadFailure(Throwable throwable) {
    logLoadFailure(throwable);
  }
}
