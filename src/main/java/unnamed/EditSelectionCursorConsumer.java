/*
 * Rx callback that casts each emitted value to a Cursor and hands it to
 * BaseEditSelectionMangaDialogFragment's static dispatchCursorLoaded, along with the fragment
 * captured at creation.
 */
package unnamed;

import android.database.Cursor;

import com.zalsavel.mangarock.android.screens.main.download.BaseEditSelectionMangaDialogFragment;
import rx.functions.Action1;

public final class EditSelectionCursorConsumer implements Action1 {
    private final BaseEditSelectionMangaDialogFragment fragment;

    public static Action1 create(BaseEditSelectionMangaDialogFragment fragment) {
        return new EditSelectionCursorConsumer(fragment);
    }

    private EditSelectionCursorConsumer(BaseEditSelectionMangaDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void call(Object result) {
        // A value that is not a Cursor throws ClassCastException here. Null passes the cast
        // unchanged.
        BaseEditSelectionMangaDialogFragment.dispatchCursorLoaded(fragment, (Cursor) result);
    }
}
