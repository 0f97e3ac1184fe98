/*
 * Shows the user's downloaded mangas in a grid, adding editing, reordering and a footer for
 * unlocking more download slots on top of the shared grid fragment. Loading goes
 * createCursorObservable → onCursorLoaded, which groups the cursor on the computation scheduler,
 * and dispatchCursorReady hands cursor and items to updateData. While resumed the fragment listens
 * for download changes and reloads on each one. Deleting a manga from the long-press popup shows a
 * progress dialog, and dispatchDeleteFinished is the entry that delivers the outcome. Listener and
 * consumer objects reach private methods through the static dispatch methods at the end.
 */
package com.zalsavel.mangarock.android.screens.main.download;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.Switch;

import butterknife.ButterKnife;

import com.zalsavel.mangarock.android.app.R;
import com.zalsavel.mangarock.android.lib.downloads.DownloadReceiver;
import com.zalsavel.mangarock.android.screens.BaseActivity;
import com.zalsavel.mangarock.android.screens._base.fragment.BaseMangaGridFragment;
import com.zalsavel.mangarock.android.screens.main.MainActivity;
import com.zalsavel.mangarock.android.screens.manga_info.DownloadedMangaInfoActivity;
import com.zalsavel.mangarock.android.screens.unlock_slots.UnlockSlotsFooter;
import com.zalsavel.mangarock.android.screens.unlock_slots.UnlockSlotsMainActivity;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.List;

import unnamed.AdSettings;
import unnamed.ApiClient2;
import unnamed.AppSettings;
import unnamed.DownloadedFooterListener;
import unnamed.DownloadedFragmentCursorListConsumer;
import unnamed.DownloadedFragmentActionCallback;
import unnamed.DownloadedFragmentDialogClickListener;
import unnamed.DownloadedFragmentErrorHandler;
import unnamed.DownloadedFragmentIndexedBooleanConsumer;
import unnamed.DownloadedMangaAdapter;
import unnamed.DownloadedMangaGrouper;
import unnamed.DownloadedMenuItemListener;
import unnamed.Logger;
import unnamed.MangaGridAdapter;
import unnamed.MangaItem;
import unnamed.ReaderLauncher;
import unnamed.RemainingSlotsConsumer;
import unnamed.SchedulerTransformers;
import unnamed.SignInDialogHelper;
import rx.Observable;
import android.support.v7.app.AlertDialog;

public class DownloadedFragment extends BaseMangaGridFragment implements DownloadReceiver.DownloadListener {
  private static final Logger logger7 = Logger.builder().tag("DOWNLOADED").build();
  /**
   * These three views live inside the reorder dialog and stay null until showReorderDialog first
   * builds it; onReorderConfirmed and restoreReorderState depend on them.
   */
  RadioButton sortByNameRadio;
  RadioButton sortByLastReadRadio;
  Switch groupBySourcesSwitch;
  AlertDialog reorderDialog;
  protected MenuItem reorderItem;
  protected MenuItem editItem;
  /**
   * Held weakly so the fragment doesn't keep a shown popup alive; cleared after dismissal so a
   * popup is dismissed at most once.
   */
  private WeakReference<PopupMenu> popupMenuRef;

  public DownloadedFragment() {
  }

  public static DownloadedFragment newInstance() {
    return new DownloadedFragment();
  }

  /**
   * Null when the user has unlimited slots or the footer hasn't been built; updateData and
   * updateSlots skip all footer work in that case.
   */
  private UnlockSlotsFooter unlockFooter;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = super.onCreateView(inflater, container, savedInstanceState);
    // Builds the footer through the same routine that onActivityResult runs for request codes 1001
    // and 1006, so creation and rebuild share one path.
    onRetryClicked(v);
    return v;
  }

  /**
   * Rebuilds the footer from scratch: footer_container is emptied first so repeated calls never
   * stack footers, then a hidden, bottom-aligned footer is added only when slots are limited. It
   * stays GONE until updateData sees a non-empty cursor.
   */
  public void onRetryClicked(View v) {
    ViewGroup container = (ViewGroup) v.findViewById(R.id.footer_container);
    container.removeAllViews();
    unlockFooter = null;
    if (!AppSettings.hasUnlimitedSlots() && v instanceof ViewGroup) {
      unlockFooter = new UnlockSlotsFooter(getActivity());
      unlockFooter.setOnClickListener(DownloadedFooterListener.create(this));
      unlockFooter.setVisibility(View.GONE);
      FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      params.gravity = Gravity.BOTTOM;
      container.addView(unlockFooter, params);
    }
  }

  /**
   * Reached through dispatchUnlockClick; a signed-in user goes straight to
   * UnlockSlotsMainActivity, anyone else gets the sign-in dialog instead.
   */
  private void hideFilterInfo(View v) {
    if (ApiClient2.getInstance().getUserRepository().isLoggedIn()) {
      startActivityWithExtras(UnlockSlotsMainActivity.class);
    } else {
      SignInDialogHelper.showSignInDialog(getActivity(), false);
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Only a MainActivity host gets this title; other hosts keep their own.
    if (activity instanceof MainActivity) {
      MainActivity mainActivity = (MainActivity) activity;
      mainActivity.setActionBarTitle(R.string.actionbar_title_Downloaded);
    }
  }

  @Override
  protected Class<? extends Activity> getFilterActivity() {
    return DownloadedMangaFilterActivity.class;
  }

  @Override
  public void onResume() {
    super.onResume();
    // Registration is paired with removal in onPause, so download events trigger reloads only
    // between resume and pause; updateSlots refreshes the footer on each resume.
    DownloadReceiver.addListener(this);
    updateSlots();
  }

  @Override
  public void onPause() {
    super.onPause();
    DownloadReceiver.removeListener(this);
  }

  // Selection & popup menu feature
  @Override
  protected void onItemClick(View view, Object object) {
    // The info screen is opened for a result under request code 9002, on tab index 1 and with
    // show_new_indicator off.
    Serializable mangaId = ((MangaGridAdapter.GridItem) object).getMangaId();
    startActivityForResultWithExtras(9002, DownloadedMangaInfoActivity.class,
        "manga_id", mangaId,
        "show_new_indicator", false,
        "current_tab", 1);
  }

  @Override
  protected void onItemLongClick(View view, Object object) {
    // Closes any popup still open from an earlier long press so that only one is shown.
    dismissPopupMenu();

    PopupMenu popupMenu = new PopupMenu(getContext(), view);
    popupMenu.inflate(R.menu.popup_downloaded);
    // The listener captures the pressed grid item, which comes back to onPopupItemClick together
    // with the chosen menu item.
    popupMenu.setOnMenuItemClickListener(DownloadedMenuItemListener.create(this, object));
    popupMenu.show();
    popupMenuRef = new WeakReference<>(popupMenu);
  }

  private boolean onPopupItemClick(Object object, MenuItem item) {
    int i = item.getItemId();
    if (i == R.id.action_read) {
      ReaderLauncher.startReader(getContext(), ((MangaGridAdapter.GridItem) object).getMangaId());
    } else if (i == R.id.action_delete) {
      // The progress dialog is shown before the request starts; onDeleteFinished dismisses it
      // whether or not the fragment is still usable.
      showProgressDialog(0, R.string.common_Deleting);
      setFilterIcon(((MangaGridAdapter.GridItem) object).getMangaId());
    }
    return false;
  }

  @Override
  protected void updateData(Cursor cursor, List<MangaItem> mangaItems) {
    super.updateData(cursor, mangaItems);
    // Footer visibility follows the data: it is shown when the cursor has at least one row and
    // hidden for a null or empty cursor, e.g. deleting the last manga hides it.
    if (unlockFooter != null) {
      if (cursor != null && cursor.getCount() > 0) {
        unlockFooter.setVisibility(View.VISIBLE);
      } else {
        unlockFooter.setVisibility(View.GONE);
      }
      updateSlots();
    }
  }

  /**
   * Fetches the remaining slot count through the IO transformer and hands it to a consumer built
   * around the footer; failures go to DownloadedFragmentErrorHandler, and handleError below logs
   * such failures.
   */
  private void updateSlots() {
    if (unlockFooter != null) {
      ApiClient2.getInstance().getUserRepository().getRemainingSlots()
          .compose(bindToLifecycle())
          .compose(SchedulerTransformers.ioTransformer())
          .subscribe(RemainingSlotsConsumer.create(unlockFooter), DownloadedFragmentErrorHandler.getInstance());
    }
  }

  public static void handleError(Throwable throwable) {
    logger7.error("DownloadedFragment", "Could not retrieve user slots", throwable);
  }

  /**
   * Sends a one-element list with this manga id to the library store's updateMangas and subscribes
   * a consumer built with this fragment and the id.
   */
  private void setFilterIcon(final int mangaId) {
    ApiClient2.getInstance().getLibraryStore().updateMangas(java.util.Collections.singletonList(mangaId)).compose(bindToLifecycle())
        .compose(SchedulerTransformers.ioTransformer())
        .subscribe(DownloadedFragmentIndexedBooleanConsumer.create(this, mangaId));
  }

  /**
   * The progress dialog is dismissed before the activity check so it never stays open, but the
   * reload and snackbar are skipped when the activity is gone or finishing. A false result shows
   * the delete-failed snackbar after the reload starts.
   */
  private void onDeleteFinished(int mangaId, Boolean success) {
    BaseActivity activity = (BaseActivity) getActivity();
    dismissProgressDialog();
    if (activity == null || activity.isFinishing()) {
      return;
    }
    reload();
    logger7.debug("Delete downloaded manga %s success: %s", mangaId, success);
    if (!success) {
      activity.showSnackbarById(R.string.download_Delete_manga_fail);
    }
  }

  // Loading data
  @Override
  protected void reloadData() {
    loadManga();
  }


  @Override
  protected Observable<Cursor> createCursorObservable() {
    // Queries by the current search text, so the grid reflects the active query.
    return ApiClient2.getInstance().getLibraryStore()
        .queryByName(getQuery());
  }

  @Override
  protected void onCursorLoaded(Cursor cursor) {
    // Grouping runs through the computation transformer; the original cursor travels with the
    // grouped items so updateData receives both.
    DownloadedMangaGrouper.loadGroups(getContext(), cursor)
        .compose(bindToLifecycle())
        .compose(SchedulerTransformers.computationTransformer())
        .subscribe(DownloadedFragmentCursorListConsumer.create(this, cursor));
  }

  private void onCursorReady(Cursor cursor, List<MangaItem> items) {
    updateData(cursor, items);
    // The loading indicator is hidden only after the adapter has been given the new data.
    hideLoading();
  }

  @Override
  protected View createEmptyView(ViewGroup parent) {
    return LayoutInflater.from(getContext()).inflate(R.layout.empty_downloaded, parent, false);
  }

  @Override
  protected MangaGridAdapter createAdapter(Cursor cursor, List<MangaItem> mangaItems) {
    // Section support and the native ad range both come from AdSettings, so the adapter and
    // hasSections agree.
    return new DownloadedMangaAdapter(getContext(), cursor, mangaItems, spanCount, hasSections(), AdSettings.getDownloadedNativeRangeBegin(), AdSettings.getDownloadedNativeRangeEnd());
  }

  @Override
  public boolean hasSections() {
    return AdSettings.isDownloadedNativeEnabled();
  }

  @Override
  public void onPrepareOptionsMenu(Menu menu) {
    super.onPrepareOptionsMenu(menu);
    if (editItem != null) {
      // Edit and reorder are enabled only when an adapter exists with at least one item; no
      // adapter or zero items disables both.
      editItem.setEnabled(adapter != null && adapter.getItemCount() > 0);
    }
    if (reorderItem != null) {
      reorderItem.setEnabled(adapter != null && adapter.getItemCount() > 0);
    }
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    // The inherited filter action must already exist after super runs, otherwise setVisible would
    // be called on null.
    menu.findItem(R.id.action_filter).setVisible(false);
    inflater.inflate(R.menu.downloaded, menu);
    editItem = menu.findItem(R.id.action_edit);
    reorderItem = menu.findItem(R.id.action_reorder);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == R.id.action_reorder) {
      showReorderDialog();
    } else if (item.getItemId() == R.id.action_edit) {
      EditDownloadedMangaDialogFragment editFragment = new EditDownloadedMangaDialogFragment();
      // The callback is built with this fragment; dispatchRefresh is the static entry that reloads
      // the list through refreshList.
      editFragment.setOnDetachListener(DownloadedFragmentActionCallback.create(this));
      editFragment.show(getFragmentManager(), "editDownloadedMangas");
    }
    // Handled items still fall through to super, so its return value is what the framework sees.
    return super.onOptionsItemSelected(item);
  }

  // ----------- REORDER DIALOG -------------- //
  private void refreshList() {
    loadManga();
  }

  private void showReorderDialog() {
    // Built once and reused, so restoreReorderState loads the saved settings only at that first
    // build; later calls just show the same dialog.
    if (reorderDialog == null) {
      reorderDialog = this
          .createDialogBuilder()
          .setCancelable(true)
          .setPositiveButton(R.string.common_DONE, DownloadedFragmentDialogClickListener.create(this))
          .setNegativeButton(R.string.common_Cancel, null)
          .create();
      View contentView = reorderDialog.getLayoutInflater().inflate(R.layout.dialog_downloaded_reorder, null);
      sortByNameRadio = ButterKnife.findById(contentView, R.id.radio_manga_name);
      sortByLastReadRadio = ButterKnife.findById(contentView, R.id.radio_last_read);
      groupBySourcesSwitch = ButterKnife.findById(contentView, R.id.switch_group_by_sources);
      reorderDialog.setView(contentView);
      restoreReorderState();
    }
    reorderDialog.show();
  }

  private void onReorderConfirmed(DialogInterface dialogInterface, int which) {
    // Settings are written and the list reloaded only when at least one option differs from the
    // stored value, e.g. toggling grouping on and back off before DONE causes no reload.
    if (groupBySourcesSwitch.isChecked() != AppSettings.isDownloadedGroupBySources()
        || sortByLastReadRadio.isChecked() != AppSettings.isDownloadedSortByLatestRead()) {
      AppSettings.setDownloadedGroupBySources(groupBySourcesSwitch.isChecked());
      AppSettings.setDownloadedSortByLatestRead(sortByLastReadRadio.isChecked());
      reload();
    }
  }

  void restoreReorderState() {
    // The two radios are set as opposites so exactly one sort order is checked.
    boolean sortByLastRead = AppSettings.isDownloadedSortByLatestRead();
    sortByLastReadRadio.setChecked(sortByLastRead);
    sortByNameRadio.setChecked(!sortByLastRead);
    groupBySourcesSwitch.setChecked(AppSettings.isDownloadedGroupBySources());
  }

  //region DOWNLOAD LISTENER
  @Override
  public void onDownloadChanged(int mangaId, int chapterId, long size, int status) {
    // Every download change of any manga triggers a full reload; the arguments are not inspected.
    reload();
  }
  //endregion

  @Override
  protected boolean isScreenTrackingEnabled() {
    return true;
  }

  @Override
  protected void enableRefreshIfNoQuery() {
    // Not support
  }

  private void dismissPopupMenu() {
    // get() can return null once the popup has been collected; the reference is cleared only when
    // a popup was actually dismissed.
    if (popupMenuRef != null && popupMenuRef.get() != null) {
      popupMenuRef.get().dismiss();
      popupMenuRef = null;
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // A popup anchored to a grid cell is closed whenever the configuration changes.
    dismissPopupMenu();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    switch (requestCode) {
      // Both request codes rebuild the footer, which rechecks whether slots are still limited;
      // getView() must be non-null at this point.
      case 1001:
      case 1006:
        onRetryClicked(getView());
        return;
    }
  }

  public static void dispatchRefresh(DownloadedFragment fragment) {
    fragment.refreshList();
  }

  public static void dispatchDeleteFinished(DownloadedFragment fragment, int mangaId, Boolean aBoolean) {
    fragment.onDeleteFinished(mangaId, aBoolean);
  }

  public static void dispatchReorderConfirm(DownloadedFragment fragment, DialogInterface dialog, int which) {
    fragment.onReorderConfirmed(dialog, which);
  }

  public static void dispatchCursorReady(DownloadedFragment fragment, Cursor cursor, List<MangaItem> items) {
    fragment.onCursorReady(cursor, items);
  }

  public static void dispatchUnlockClick(DownloadedFragment fragment, View v) {
    fragment.hideFilterInfo(v);
  }

  /**
   * The tag is the grid item captured when the popup was opened.
   */
  public static boolean dispatchPopupItemClick(DownloadedFragment fragment, Object tag, MenuItem item) {
    return fragment.onPopupItemClick(tag, item);
  }
}
