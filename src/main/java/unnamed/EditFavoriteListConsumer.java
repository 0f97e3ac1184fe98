/*
 * Passes an emitted List, plus the fragment and cursor fixed at creation, to
 * EditFavoriteDialogFragment.handleItems, so the handler receives the cursor alongside the list.
 */
package unnamed;

import android.database.Cursor;

import com.zalsavel.mangarock.android.screens.main.favorite.EditFavoriteDialogFragment;

import java.util.List;
import rx.functions.Action1;

public final class EditFavoriteListConsumer implements Action1 {
    private final EditFavoriteDialogFragment fragment;
    private final Cursor cursor;

    private EditFavoriteListConsumer(EditFavoriteDialogFragment fragment, Cursor cursor) {
        super();
        this.fragment = fragment;
        this.cursor = cursor;
    }

    public static Action1 create(EditFavoriteDialogFragment dialogFragment, Cursor cursor) {
        return new EditFavoriteListConsumer(dialogFragment, cursor);
    }

    @Override
    public void call(Object value) {
        // Raw List cast: element types are not checked here, only when the handler reads the
        // elements.
        EditFavoriteDialogFragment.handleItems(this.fragment, this.cursor, (List) value);
    }
}
