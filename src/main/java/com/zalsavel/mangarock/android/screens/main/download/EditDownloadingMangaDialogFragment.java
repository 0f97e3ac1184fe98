/*
 * Edits the download queue for the whole library. It queries all library entries, turns the cursor
 * into downloading items on a computation scheduler, and gives the cursor and those items to the
 * selectable list together. Deleting asks for confirmation, shows progress and sends the selected
 * adapter positions to the library store's deleteDownloads. On success the dialog closes; on
 * failure it stays open with a toast. The static methods at the end forward to the private
 * handlers of the same names.
 */
package com.zalsavel.mangarock.android.screens.main.download;

import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.Toast;

import com.zalsavel.mangarock.android.app.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AlertDialogHelper;
import unnamed.ApiClient2;
import unnamed.DownloadingItemsLoader;
import unnamed.DownloadingMangaAdapter;
import unnamed.Logger;
import unnamed.MangaListAdapter;
import unnamed.SchedulerTransformers;
import rx.Observable;

/**
 * A DialogFragment for editing downloading queue
 *
 */

public class EditDownloadingMangaDialogFragment extends BaseEditSelectionMangaDialogFragment {
    /**
     * A logger tagged DOWNLOADING, used here only for delete failures.
     */
    private static final Logger downloadingFilter = Logger.builder()
            .tag("DOWNLOADING")
            .build();

    // Lifecycle callbacks

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    // Data

    @Override
    protected MangaListAdapter createAdapter() {
        return new DownloadingMangaAdapter(getContext(),
                null,
                null,
                true,
                false,
                0, 0);
    }

    @Override
    protected Observable<Cursor> createLoader() {
        // The full library cursor returned here is passed to swapCursor, which derives the list
        // items from it.
        return ApiClient2.getInstance()
                .getLibraryStore()
                .queryAll();
    }


    @Override
    protected void swapCursor(Cursor cursor) {
        // Item building runs on the computation scheduler; the cursor and the resulting items are
        // handed to the adapter together in onItemsLoaded.
        DownloadingItemsLoader.loadDownloadingItems(getContext(), cursor)
                .compose(bindToLifecycle())
                .compose(SchedulerTransformers.computationTransformer())
                .subscribe(items -> onItemsLoaded(cursor, items));
    }

    private void onItemsLoaded(Cursor cursor, List items) {
        // The cursor is closed when the activity is gone, because the adapter never takes it on
        // that path.
        if (getActivity() == null || getActivity().isFinishing()) {
            if (cursor != null) {
                cursor.close();
            }
            return;
        }
        updateToolbar();
        adapter.swapCursorAndSections(cursor, items);
    }

    // Actions

    @Override
    protected void deleteSelected() {
        AlertDialogHelper.showDeleteConfirmDialog(getContext(),
                this::onDeleteConfirmed);
    }

    private void onDeleteConfirmed(DialogInterface dialog, int which) {
        deleteSelected3();
    }

    private void deleteSelected3() {
        showProgressById(0, R.string.common_Deleting);
        // Selected adapter positions, not ids, are sent. They are copied into a new list, so later
        // selection changes do not alter what is sent.
        ApiClient2.getInstance().getLibraryStore()
                   .deleteDownloads(new ArrayList<>(adapter.getSelectedPositions()))
                   .compose(this.<Boolean>bindToLifecycle())
                   .compose(SchedulerTransformers.<Boolean>ioTransformer())
                   .subscribe(this::onDeleteSuccess,
                           this::onDeleteError);
    }

    private void onDeleteSuccess(Boolean ok) {
        // When the activity is gone, nothing is done, and the progress is left as it is.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        dismissProgress();
        dismiss();
    }

    /**
     * On failure the dialog stays open, the error is logged and shown, and the progress is cleared.
     */
    private void onDeleteError(Throwable throwable) {
        downloadingFilter.error(throwable, "delete downloads error");
        Toast.makeText(getContext(), R.string.error_Unknown_error, Toast.LENGTH_SHORT).show();
        dismissProgress();
    }


    @Override
    protected String getTitle() {
        return getString(R.string.download_Edit_downloading_queue);
    }

    public static void onItemsLoaded(EditDownloadingMangaDialogFragment fragment, Cursor cursor, List items) {
        fragment.onItemsLoaded(cursor, items);
    }

    public static void onDeleteConfirmed(EditDownloadingMangaDialogFragment fragment, DialogInterface dialog, int which) {
        fragment.onDeleteConfirmed(dialog, which);
    }

    public static void onDeleteSuccess(EditDownloadingMangaDialogFragment fragment, Boolean ok) {
        fragment.onDeleteSuccess(ok);
    }

    public static void onDeleteError(EditDownloadingMangaDialogFragment fragment, Throwable throwable) {
        fragment.onDeleteError(throwable);
    }
}
