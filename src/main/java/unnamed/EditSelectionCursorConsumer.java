package unnamed;

import android.database.Cursor;

import com.zalsavel.mangarock.android.screens.main.download.BaseEditSelectionMangaDialogFragment;

/**
 * Passes a loaded cursor to the fragment's dispatcher. A result that is not a Cursor fails the
 * cast.
 */
public final class EditSelectionCursorConsumer implements ResultConsumer {
    private final BaseEditSelectionMangaDialogFragment fragment;

    public static ResultConsumer create(BaseEditSelectionMangaDialogFragment fragment) {
        return new EditSelectionCursorConsumer(fragment);
    }

    private EditSelectionCursorConsumer(BaseEditSelectionMangaDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void accept(Object result) {
        BaseEditSelectionMangaDialogFragment.dispatchCursorLoaded(fragment, (Cursor) result);
    }
}
