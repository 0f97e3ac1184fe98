/*
 * Error action for an RxJava subscription that passes the Throwable to
 * EditFavoriteDialogFragment.handleRemoveError along with the captured fragment.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens.main.favorite.EditFavoriteDialogFragment;
import rx.functions.Action1;


public final class EditFavoriteErrorConsumer implements Action1 {
    private final EditFavoriteDialogFragment fragment;

    private EditFavoriteErrorConsumer(EditFavoriteDialogFragment fragment) {
        super();
        this.fragment = fragment;
    }

    public static Action1 create(EditFavoriteDialogFragment fragment) {
        return new EditFavoriteErrorConsumer(fragment);
    }

    @Override
    public void call(Object value) {
        // The fragment stays referenced for as long as the subscription holds this action.
        EditFavoriteDialogFragment.handleRemoveError(this.fragment, (Throwable) value);
    }
}
