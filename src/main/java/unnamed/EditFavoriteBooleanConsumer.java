/*
 * Forwards a Boolean from an RxJava stream to EditFavoriteDialogFragment.handleRemoved, together
 * with the fragment captured when the action was created.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens.main.favorite.EditFavoriteDialogFragment;
import rx.functions.Action1;


public final class EditFavoriteBooleanConsumer implements Action1 {
    private final EditFavoriteDialogFragment fragment;

    private EditFavoriteBooleanConsumer(EditFavoriteDialogFragment fragment) {
        super();
        this.fragment = fragment;
    }

    public static Action1 create(EditFavoriteDialogFragment fragment) {
        return new EditFavoriteBooleanConsumer(fragment);
    }

    @Override
    public void call(Object value) {
        // A non-Boolean emission fails this cast before the handler is reached.
        EditFavoriteDialogFragment.handleRemoved(this.fragment, (Boolean) value);
    }
}
