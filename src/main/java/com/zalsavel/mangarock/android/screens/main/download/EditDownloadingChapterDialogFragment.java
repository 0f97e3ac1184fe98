/*
 * Shows the chapters of one manga that are downloading or queued, split into a Downloading and a
 * Queuing section, and lets the user select and remove them. The chapter query runs on an IO
 * scheduler. The section headers are then built from the cursor on a computation scheduler, and
 * the cursor and sections reach the adapter together. The delete menu item is enabled only while
 * something is selected. Deleting goes through a confirmation dialog, a progress indicator and the
 * chapter store's removeDownloads. The static methods at the end forward to the private handlers
 * of the same names on the fragment they are given.
 */
package com.zalsavel.mangarock.android.screens.main.download;

import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.zalsavel.mangarock.android.app.R;
import com.zalsavel.mangarock.android.screens.BaseActivity;
import com.zalsavel.mangarock.android.screens._base.adapter.BaseChapterAdapter;
import com.zalsavel.mangarock.android.screens._base.fragment.BaseSelectionChapterListDialogFragment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import unnamed.AlertDialogHelper;
import unnamed.ApiClient2;
import unnamed.ChapterIdAdapter;
import unnamed.MangaItem;
import unnamed.SchedulerTransformers;
import rx.Observable;
import rx.Subscriber;

/**
 * A DialogFragment for editing downloading chapter
 *
 */

public class EditDownloadingChapterDialogFragment extends BaseSelectionChapterListDialogFragment<Long> {
    /**
     * The adapter's Long keys are what getSelectedItems returns and what deleteChapters later
     * hands to removeDownloads.
     */
    @Override
    protected BaseChapterAdapter<Long> createAdapter() {
        return new ChapterIdAdapter(getContext(), null);
    }

    @Override
    protected boolean hasSectionIndex() {
        return false;
    }

    /**
     * Return a new instance of EditDownloadingChapterDialogFragment
     *
     * @param mangaId          the manga id
     * @param showNewIndicator whether the new chapter indicator is shown
     * @return an EditDownloadingChapterDialogFragment instance
     */
    public static EditDownloadingChapterDialogFragment newInstance(
            int mangaId, boolean showNewIndicator) {
        EditDownloadingChapterDialogFragment f = new EditDownloadingChapterDialogFragment();
        // The values go into the arguments bundle so they are still there if the system recreates
        // the fragment.
        Bundle args = new Bundle();
        args.putInt("manga-id", mangaId);
        args.putBoolean("show-new-indicator", showNewIndicator);
        f.setArguments(args);
        return f;
    }


    @Override
    protected void loadChapters() {
        // The query runs off the main thread, and bindToLifecycle ties the subscription to the
        // fragment's lifecycle; a failure goes to onLoadError.
        ApiClient2.getInstance().getChapterStore()
                .queryDownloadingChapters(mangaId)
                .compose(this.<Cursor>bindToLifecycle())
                .compose(SchedulerTransformers.<Cursor>ioTransformer())
                .subscribe(this::onCursorLoaded, this::onLoadError);

    }

    private void onCursorLoaded(Cursor cursor) {
        // The cursor belongs to this code until the adapter takes it, so it is closed on every
        // path that does not reach the adapter, starting with a missing or finishing activity.
        if (getActivity() == null || getActivity().isFinishing()) {
            if (cursor != null) {
                cursor.close();
            }
            return;
        }
        // An empty result leaves nothing to edit, so the dialog closes instead of showing an empty
        // list.
        if (cursor == null ||
                cursor.getCount() == 0) {
            // no cursor, dismiss directly
            if (cursor != null) {
                cursor.close();
            }
            dismiss();
            return;
        }
        loadChapters(cursor);
    }

    private void onLoadError(Throwable throwable) {
        // Any query failure just closes the dialog; nothing is logged or shown to the user.
        dismiss();
    }

    private void loadChapters(Cursor cursor) {
        // The headers are built on the computation scheduler, and the same cursor is carried along
        // so cursor and sections reach the adapter in a single swap.
        buildChapterObservable(cursor)
                .compose(this.<List<MangaItem>>bindToLifecycle())
                .compose(SchedulerTransformers.<List<MangaItem>>computationTransformer())
                .subscribe(sectionList -> applyChapters(cursor, sectionList));
    }

    private void applyChapters(Cursor c, List<MangaItem> sectionList) {
        // This is checked again because the activity may have finished while the sections were
        // being built; the cursor is closed here since the adapter never receives it.
        if (getActivity() == null || getActivity().isFinishing()) {
            if (c != null) {
                c.close();
            }
            return;
        }
        // From here on the adapter holds the cursor.
        adapter.swapCursorAndSections(c, sectionList);
    }

    Observable<List<MangaItem>> buildChapterObservable(Cursor cursor) {
        // Observable.create runs fillChapterList on each subscription, which emits one list and
        // then completes.
        return Observable.create(emitter -> fillChapterList(cursor, emitter));
    }

    /**
     * The Downloading header's id counts the leading rows whose column 4 is 0. At the first row
     * where that column is not 0, a Queuing header with id 0 is appended and the scan stops. For
     * example, rows with values 0, 0, 1, 0 give Downloading with id 2 followed by Queuing. If the
     * first row is non-zero, only Queuing is emitted; if every row is 0, only Downloading is. The
     * row order of the cursor therefore decides the sections.
     */
    private void fillChapterList(Cursor cursor, Subscriber emitter) {
        if (emitter.isUnsubscribed()) {
            return;
        }
        if (cursor != null) {
            List<MangaItem> sectionList = new ArrayList<>();
            MangaItem downloadingHeader = new MangaItem(0,
                    getString(R.string.download_downloading_item_Downloading));
            // read section items
            boolean moveToNext;
            for(moveToNext = cursor.moveToFirst();
                moveToNext;
                moveToNext = cursor.moveToNext()) {
                if (cursor.getInt(4) == 0) {  // downloading item
                    downloadingHeader.id += 1;
                } else {
                    MangaItem queuingHeader = new MangaItem(0,
                            getString(R.string.download_downloading_item_Queuing));
                    sectionList.add(queuingHeader);
                    break;
                }
            }
            // Downloading is inserted at index 0, and only when at least one row was counted, so
            // it always comes before Queuing.
            if (downloadingHeader.id > 0) {
                sectionList.add(0, downloadingHeader);
            }
            // Checked again after the scan so that a subscriber that left in the meantime gets no
            // emission.
            if (emitter.isUnsubscribed()) {
                return;
            }
            emitter.onNext(sectionList);
            emitter.onCompleted();
        } else {
            // A null cursor yields a null section list rather than an empty one.
            emitter.onNext(null);
            emitter.onCompleted();
        }
    }

    @Override
    protected int getMenuResId() {
        return R.menu.selection_edit_downloading_chapter;
    }

    MenuItem deleteMenuItem;

    @Override
    protected void onToolbarMenuReady(Menu menu) {
        // The reference is kept so onSelectionCountChanged can toggle the item later; it starts
        // disabled unless something is already selected.
        deleteMenuItem = menu.findItem(R.id.action_delete);
        if (deleteMenuItem != null) {
            deleteMenuItem.setEnabled(adapter.getSelectedCount() > 0);
        }
    }


    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int itemId = item.getItemId();
        // Delete first asks for confirmation; every other item is handled by the base class.
        if (itemId == R.id.action_delete) {
            updateSideBar();
            return true;
        }
        return super.onMenuItemClick(item);
    }

    private void updateSideBar() {
        AlertDialogHelper.showDeleteConfirmDialog(getContext(),
                this::onDeleteConfirmed);
    }

    private void onDeleteConfirmed(DialogInterface dialog, int which) {
        deleteChapters();
    }

    private void deleteChapters() {
        showProgressById(0, R.string.common_Processing);
        // The same collection is passed to onDeleteSuccess, where its size sets the count in the
        // snackbar.
        Collection<Long> chapterIds = adapter.getSelectedItems();
        ApiClient2.getInstance().getChapterStore()
                .removeDownloads(chapterIds)
                .compose(this.<Boolean>bindToLifecycle())
                .compose(SchedulerTransformers.<Boolean>ioTransformer())
                .subscribe(ok -> onDeleteSuccess(chapterIds, ok),
                        this::onDeleteError);
    }

    private void onDeleteSuccess(Collection<Long> chapterIds, Boolean ok) {
        // ok is only logged, so a false result still closes the dialog and shows the success
        // snackbar.
        selectChapterLog.info("delete chapters success: %s", ok);
        dismissProgress();
        dismiss();
        // The snackbar appears only when the host is a BaseActivity. The count is passed twice,
        // once to pick the plural form and once as the format argument, so deleting 3 chapters
        // shows the plural form with 3.
        if (getActivity() instanceof BaseActivity) {
            int deleteNumber = chapterIds.size();
            ((BaseActivity) getActivity())
                    .showSnackbar(getResources()
                            .getQuantityString(R.plurals.download_chapter_delete_success_snackbar,
                                    deleteNumber, deleteNumber));
        }
    }

    /**
     * On failure the error is logged and shown and the progress is hidden. The dialog stays open
     * and the selection is left untouched.
     */
    private void onDeleteError(Throwable throwable) {
        selectChapterLog.error(throwable, "delete chapters error");
        Toast.makeText(getContext(), R.string.error_Unknown_error, Toast.LENGTH_SHORT).show();
        dismissProgress();
    }

    @Override
    public void onSelectionCountChanged(int selectedCount) {
        super.onSelectionCountChanged(selectedCount);
        // This is null until onToolbarMenuReady has run; selection changes before then are ignored
        // here and picked up when the menu becomes ready.
        if (deleteMenuItem != null) {
            deleteMenuItem.setEnabled(adapter.getSelectedCount() > 0);
        }
    }

    /**
     * Each of these static methods just calls the private handler of the same name on the given
     * fragment.
     */
    public static void onCursorLoaded(EditDownloadingChapterDialogFragment fragment, Cursor cursor) {
        fragment.onCursorLoaded(cursor);
    }

    public static void onLoadError(EditDownloadingChapterDialogFragment fragment, Throwable throwable) {
        fragment.onLoadError(throwable);
    }

    public static void applyChapters(EditDownloadingChapterDialogFragment fragment, Cursor c, List<MangaItem> sectionList) {
        fragment.applyChapters(c, sectionList);
    }

    public static void fillChapterList(EditDownloadingChapterDialogFragment fragment, Cursor cursor, Subscriber emitter) {
        fragment.fillChapterList(cursor, emitter);
    }

    public static void onDeleteConfirmed(EditDownloadingChapterDialogFragment fragment, DialogInterface dialog, int which) {
        fragment.onDeleteConfirmed(dialog, which);
    }

    public static void onDeleteSuccess(EditDownloadingChapterDialogFragment fragment, Collection<Long> chapterIds, Boolean ok) {
        fragment.onDeleteSuccess(chapterIds, ok);
    }

    public static void onDeleteError(EditDownloadingChapterDialogFragment fragment, Throwable throwable) {
        fragment.onDeleteError(throwable);
    }
}
