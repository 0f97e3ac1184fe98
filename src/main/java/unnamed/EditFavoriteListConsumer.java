package unnamed;

import android.database.Cursor;

import com.zalsavel.mangarock.android.screens.main.favorite.EditFavoriteDialogFragment;

import java.lang.invoke.LambdaForm$Hidden;
import java.util.List;

/**
 * Hands a List result to EditFavoriteDialogFragment.handleItems, together with the fragment and
 * cursor captured when it was created.
 */
public final class EditFavoriteListConsumer implements ResultConsumer {
    private final EditFavoriteDialogFragment fragment;
    private final Cursor cursor;

    private EditFavoriteListConsumer(EditFavoriteDialogFragment fragment, Cursor cursor) {
        super();
        this.fragment = fragment;
        this.cursor = cursor;
    }

    public static ResultConsumer create(EditFavoriteDialogFragment dialogFragment, Cursor cursor) {
        return new EditFavoriteListConsumer(dialogFragment, cursor);
    }

    @Override
    @LambdaForm$Hidden public void accept(Object value) {
        EditFavoriteDialogFragment.handleItems(this.fragment, this.cursor, (List) value);
    }
}
