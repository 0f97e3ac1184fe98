package unnamed;

import com.zalsavel.mangarock.android.screens.main.favorite.EditFavoriteDialogFragment;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Hands a Boolean result to EditFavoriteDialogFragment.handleRemoved for the fragment captured at
 * creation.
 */
public final class EditFavoriteBooleanConsumer implements ResultConsumer {
    private final EditFavoriteDialogFragment fragment;

    private EditFavoriteBooleanConsumer(EditFavoriteDialogFragment fragment) {
        super();
        this.fragment = fragment;
    }

    public static ResultConsumer create(EditFavoriteDialogFragment fragment) {
        return new EditFavoriteBooleanConsumer(fragment);
    }

    @Override
    @LambdaForm$Hidden public void accept(Object value) {
        EditFavoriteDialogFragment.handleRemoved(this.fragment, (Boolean) value);
    }
}
