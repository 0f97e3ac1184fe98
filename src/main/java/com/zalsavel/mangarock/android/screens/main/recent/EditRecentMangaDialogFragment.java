/*
 * Lets the user pick recent-list entries and delete them. It gives its base selection dialog a
 * recent-list adapter, a title and a cursor source. On delete it asks for confirmation, and only
 * confirmation reaches onRemoveClicked, through a listener created with this fragment.
 * removeRecentMangas shows progress, issues a server delete when recent sync is on, and always
 * issues a local remove. Only the local remove's callbacks, which are bound to the lifecycle, hide
 * the progress and close the dialog; the server call's errors are only logged.
 */
package com.zalsavel.mangarock.android.screens.main.recent;

import android.content.DialogInterface;
import android.database.Cursor;

import com.zalsavel.mangarock.android.app.R;
import com.zalsavel.mangarock.android.screens.main.download.BaseEditSelectionMangaDialogFragment;

import java.util.Collection;

import unnamed.AlertDialogHelper;
import unnamed.ApiClient2;
import unnamed.AppSettings;
import unnamed.DebugLog;
import unnamed.EditRecentMangaClickListener;
import unnamed.BoundEditRecentLocalErrorCallback;
import unnamed.BoundEditRecentLocalSuccessCallback;
import unnamed.MangaListAdapter;
import unnamed.RecentMangaAdapter;
import unnamed.SchedulerTransformers;
import unnamed.EditRecentServerErrorCallback;
import unnamed.EditRecentServerSuccessCallback;
import rx.Observable;

public class EditRecentMangaDialogFragment extends BaseEditSelectionMangaDialogFragment {

    @Override
    protected MangaListAdapter createAdapter() {
        // Built with a different constructor than RecentListFragment's adapter, with fixed flags
        // and zero values instead of values read from AdSettings.
        return new RecentMangaAdapter(getContext(), null, null, true, false, 0, 0);
    }

    @Override
    protected String getTitle() {
        return getString(R.string.actionbar_title_Edit_recent);
    }

    @Override
    protected void deleteSelected() {
        DialogInterface.OnClickListener clickListener = EditRecentMangaClickListener.create(this);
        // Nothing is deleted here; removal starts only if the user confirms, through
        // onRemoveClicked.
        AlertDialogHelper.showDeleteConfirmDialog(getContext(), clickListener);
    }

    /**
     * The dialog and the button index are ignored, so any click routed here starts the removal.
     */
    private void onRemoveClicked(DialogInterface dialog, int which) {
        removeRecentMangas();
    }


    //<editor-fold desc="remove recent mangas">
    private void removeRecentMangas() {
        showProgressById(0, R.string.common_Processing);

        // The selection is read once, and the same positions go to both the server call and the
        // local call.
        Collection<Integer> selectedPositions = adapter.getSelectedPositions();

        // The server delete is not bound to the lifecycle, so closing the dialog does not cancel
        // it. Its result never gates the local remove, which is subscribed right after.
        if (AppSettings.isSyncRecentReadManga()) {
            ApiClient2.getInstance().getRecentRepository().deleteAll(selectedPositions)
                    .compose(SchedulerTransformers.ioTransformer())
                    .subscribe(EditRecentServerSuccessCallback.instance(), EditRecentServerErrorCallback.instance());
        }
        // The lifecycle binding stops the callbacks, which dismiss the progress and the dialog,
        // from running after the fragment's lifecycle ends.
        ApiClient2.getInstance().getRecentRepository().removeAll(selectedPositions)
                .compose(bindToLifecycle())
                .compose(SchedulerTransformers.ioTransformer())
                .subscribe(BoundEditRecentLocalSuccessCallback.create(this), BoundEditRecentLocalErrorCallback.create(this));
    }

    private static void onServerRemoveSuccess2(Boolean removedSuccessful) {

    }

    private static void onServerRemoveError2(Throwable error) {
        DebugLog.error(error, "remove recent mangas server fail");
    }

    /**
     * The Boolean is only logged, so a false result still hides the progress and closes the
     * dialog.
     */
    private void onLocalRemoveSuccess(Boolean removedSuccessful) {
        DebugLog.log("remove recent list local success = %s", removedSuccessful);
        dismissProgress();
        dismiss();
    }

    /**
     * On failure the dialog stays open and only the progress indicator is hidden.
     */
    private void onLocalRemoveError(Throwable error) {
        dismissProgress();
        DebugLog.error(error, "remove recent mangas local fail");
    }
    //</editor-fold>

    @Override
    protected Observable<Cursor> createLoader() {
        // The cast gives the null argument the String parameter type. The list screen passes its
        // current query here instead.
        return ApiClient2.getInstance().getRecentRepository().getRecentCursor((String) null);
    }

    /**
     * Static entry points that let the listener and callback classes reach the private handlers,
     * taking the fragment explicitly where an instance is needed.
     */
    public static void onRemoveClicked(EditRecentMangaDialogFragment editRecentMangaDialogFragment, DialogInterface dialog, int which) {
        editRecentMangaDialogFragment.onRemoveClicked(dialog, which);
    }

    public static void onLocalRemoveSuccess(EditRecentMangaDialogFragment editRecentMangaDialogFragment, Boolean removedSuccessful) {
        editRecentMangaDialogFragment.onLocalRemoveSuccess(removedSuccessful);
    }

    public static void onLocalRemoveError(EditRecentMangaDialogFragment editRecentMangaDialogFragment, Throwable error) {
        editRecentMangaDialogFragment.onLocalRemoveError(error);
    }

    public static void onServerRemoveSuccess(Boolean removedSuccessful) {
        onServerRemoveSuccess2(removedSuccessful);
    }

    public static void onServerRemoveError(Throwable error) {
        onServerRemoveError2(error);
    }
}
