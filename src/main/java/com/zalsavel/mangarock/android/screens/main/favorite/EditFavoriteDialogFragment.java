/*
 * A dialog that lists all favorite manga for multiple selection and removes the selected ones from
 * the library store. createLoader queries every favorite with the current sort and grouping but no
 * search text. swapCursor builds an item list from the cursor off the main thread, and
 * onItemsLoaded hands the cursor and items to the adapter. Deleting first asks for confirmation,
 * then removeSelectedFavorites runs on the IO scheduler and ends in onRemoveSucceeded or
 * onRemoveFailed.
 */
package com.zalsavel.mangarock.android.screens.main.favorite;

import android.content.DialogInterface;
import android.database.Cursor;
import android.widget.Toast;

import com.zalsavel.mangarock.android.app.R;
import com.zalsavel.mangarock.android.screens.BaseActivity;
import com.zalsavel.mangarock.android.screens.main.download.BaseEditSelectionMangaDialogFragment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AlertDialogHelper;
import unnamed.ApiClient2;
import unnamed.FilterPrefs;
import unnamed.MangaCursorAdapter;
import unnamed.MangaItem;
import unnamed.MangaListAdapter;
import unnamed.EditFavoriteBooleanConsumer;
import unnamed.EditFavoriteClickListener;
import unnamed.EditFavoriteErrorConsumer;
import unnamed.EditFavoriteListConsumer;
import unnamed.EditFavoriteSubscriberConsumer;
import unnamed.SchedulerTransformers;
import rx.Observable;
import rx.Subscriber;

public class EditFavoriteDialogFragment extends BaseEditSelectionMangaDialogFragment {

    @Override
    protected MangaListAdapter createAdapter() {
        // The adapter starts with no cursor and no items; data arrives later through
        // onItemsLoaded.
        return new MangaCursorAdapter(getContext(), null, null, true, false, 0, 0);
    }

    @Override
    protected String getTitle() {
        return getString(R.string.actionbar_title_Edit_favorites);
    }

    @Override
    protected void deleteSelected() {
        // Nothing is removed here. Removal waits for the confirmation dialog, whose click listener
        // is built from this fragment.
        AlertDialogHelper.showDeleteConfirmDialog(getContext(), EditFavoriteClickListener.create(this));
    }

    private void onConfirmClicked(DialogInterface dialog, int which) {
        // The dialog and button arguments are not used; any call removes the current selection.
        removeSelectedFavorites();
    }

    private void removeSelectedFavorites() {
        // The progress dialog stays up until one of the two result callbacks closes it.
        showProgressById(0, R.string.common_Processing);
        // Whatever the adapter reports as selected is passed to the store unchanged.
        Collection<Integer> selection = adapter.getSelectedPositions();
        ApiClient2.getInstance().getLibraryStore()
                .removeMangas(selection)
                .compose(bindToLifecycle())
                .compose(SchedulerTransformers.ioTransformer())
                .subscribe(EditFavoriteBooleanConsumer.create(this),
                        EditFavoriteErrorConsumer.create(this));
    }

    private void onRemoveSucceeded(Boolean result) {
        // Only while the activity is alive: the snackbar reports how many items were selected,
        // then progress and this dialog close.
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (getActivity() instanceof BaseActivity) {
                ((BaseActivity) getActivity()).showSnackbar(getString(R.string.manga_info_favorite_snackbar_remove_many, adapter.getSelectedCount()));
            }
            dismissProgress();
            dismiss();
        }
    }

    /**
     * On failure the progress dialog closes, the error is shown and this dialog stays open.
     */
    private void onRemoveFailed(Throwable throwable) {
        dismissProgress();
        Toast.makeText(getContext(), R.string.error_Unknown_error, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected Observable<Cursor> createLoader() {
        // A null query returns all favorites, ignoring any search text on the grid.
        return ApiClient2.getInstance().getLibraryStore()
                .queryByFlag(FilterPrefs.getFavoritesSortBy(), FilterPrefs.isFavoritesGroupedBySources(), null);
    }

    @Override
    protected void swapCursor(Cursor cursor) {
        // Building the item list runs on the computation scheduler and is unsubscribed along with
        // this dialog's lifecycle.
        handleCursor(cursor)
                .compose(bindToLifecycle())
                .compose(SchedulerTransformers.computationTransformer())
                .subscribe(EditFavoriteListConsumer.create(this, cursor));
    }

    private void onItemsLoaded(Cursor cursor, List<MangaItem> items) {
        // The adapter takes the cursor only while the activity is alive; otherwise the cursor is
        // closed here rather than left open.
        if (getActivity() != null && !getActivity().isFinishing()) {
            adapter.setData(cursor, items);
            updateToolbar();
        } else if (cursor != null) {
            cursor.close();
        }
    }

    private Observable<List<MangaItem>> handleCursor(Cursor cursor) {
        return Observable.create(EditFavoriteSubscriberConsumer.create(this, cursor));
    }

    private void groupBySource(Cursor cursor, Subscriber emitter) {
        // Returns without emitting when the fragment has no context or the subscriber has already
        // unsubscribed.
        if (getContext() != null && !emitter.isUnsubscribed()) {
            // count the mangas of each source
            List<MangaItem> items = new ArrayList<>();
            Map<String, Integer> groups = new HashMap<>();
            // Counts rows per value of the sourceName column. A null source name forms its own
            // group, since HashMap allows a null key.
            int indexSources = cursor.getColumnIndex("sourceName");
            final int count = cursor.getCount();
            for (int i = 0; i < count; i++) {
                cursor.moveToPosition(i);
                final String groupName = cursor.getString(indexSources);
                if (groups.get(groupName) == null) {
                    groups.put(groupName, 1);
                } else {
                    groups.put(groupName, groups.get(groupName) + 1);
                }
            }
            // HashMap order is unspecified, so groups do not follow cursor order. Each group's
            // count is stored in item.id and selects the plural or singular string: sources A, B,
            // A give A with 2 (plural) and B with 1 (singular).
            for (String name : groups.keySet()) {
                MangaItem item = new MangaItem();
                item.id = groups.get(name);
                item.title = getContext().getString(item.id > 1 ? R.string.manga_list_MangaSource_has_d_mangas : R.string.manga_list_MangaSource_has_d_manga,
                        name, item.id);
                items.add(item);
            }

            // Emits exactly one list and then completes.
            emitter.onNext(items);
            emitter.onCompleted();
        }
    }

    // --- lambda ---------------------------------------------------------------

    public static void handleConfirm(EditFavoriteDialogFragment instance, DialogInterface dialog, int which) {
        instance.onConfirmClicked(dialog, which);
    }

    public static void handleGroups(EditFavoriteDialogFragment instance, Cursor cursor, Subscriber emitter) {
        instance.groupBySource(cursor, emitter);
    }

    public static void handleItems(EditFavoriteDialogFragment instance, Cursor cursor, List<MangaItem> items) {
        instance.onItemsLoaded(cursor, items);
    }

    public static void handleRemoved(EditFavoriteDialogFragment instance, Boolean result) {
        instance.onRemoveSucceeded(result);
    }

    public static void handleRemoveError(EditFavoriteDialogFragment instance, Throwable throwable) {
        instance.onRemoveFailed(throwable);
    }
}
