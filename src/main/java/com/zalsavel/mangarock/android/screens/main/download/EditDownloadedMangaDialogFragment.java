/*
 * Fills a selection dialog with downloaded manga: it gives the base class an adapter, a loader
 * that calls the library store's queryByName with a null name, and a title, and it handles delete.
 * Delete first asks for confirmation, then shows a progress indicator while the selected positions
 * go to updateMangas on the IO transformer. On success the progress and the dialog close; on an
 * error a short toast appears and the dialog stays open.
 */
package com.zalsavel.mangarock.android.screens.main.download;

import android.content.DialogInterface;
import android.database.Cursor;
import android.widget.Toast;

import com.zalsavel.mangarock.android.app.R;

import unnamed.AlertDialogHelper;
import unnamed.ApiClient2;
import unnamed.DownloadedMangaSimpleAdapter;
import unnamed.MangaListAdapter;
import unnamed.SchedulerTransformers;
import rx.Observable;

public class EditDownloadedMangaDialogFragment extends BaseEditSelectionMangaDialogFragment {
    @Override
    protected MangaListAdapter createAdapter() {
        return new DownloadedMangaSimpleAdapter(getContext(), null, null, false, 0, 0);
    }

    @Override
    protected Observable<Cursor> createLoader() {
        return ApiClient2.getInstance().getLibraryStore().queryByName((String) null);
    }

    @Override
    protected void deleteSelected() {
        // The store is called only after the user confirms in the dialog.
        AlertDialogHelper.showDeleteConfirmDialog(getContext(), this::onDeleteClicked);
    }

    private void onDeleteClicked(DialogInterface dialogInterface, int which) {
        deleteSelectedManga();
    }

    private void deleteSelectedManga() {
        showProgressById(0, R.string.common_Deleting);
        // Sends the adapter's selected positions as they are; the lifecycle binding stops delivery
        // once the dialog is gone.
        ApiClient2.getInstance().getLibraryStore().updateMangas(adapter.getSelectedPositions())
                .compose(bindToLifecycle())
                .compose(SchedulerTransformers.ioTransformer())
                .subscribe(this::onDeleteDone,
                        this::onDeleteError);
    }

    private void onDeleteDone(Boolean b) {
        // Skips dismissing when the activity has closed or is finishing.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        dismissProgress();
        dismiss();
    }

    private void onDeleteError(Throwable throwable) {
        // The dialog stays open after an error, so the user can try the delete again.
        Toast.makeText(getContext(), R.string.error_Unknown_error, Toast.LENGTH_SHORT).show();
        dismissProgress();
    }

    @Override
    protected String getTitle() {
        return getString(R.string.download_Edit_downloaded);
    }

    /**
     * Static forwarders reach the private callbacks from outside the class; each one only
     * delegates.
     */
    public static void onDeleteClickCallback(EditDownloadedMangaDialogFragment fragment, DialogInterface dialog, int which) {
        fragment.onDeleteClicked(dialog, which);
    }

    public static void onDeleteDoneCallback(EditDownloadedMangaDialogFragment fragment, Boolean b) {
        fragment.onDeleteDone(b);
    }

    public static void onDeleteErrorCallback(EditDownloadedMangaDialogFragment fragment, Throwable throwable) {
        fragment.onDeleteError(throwable);
    }
}
