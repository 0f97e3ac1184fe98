package unnamed;

import com.zalsavel.mangarock.android.screens.main.favorite.EditFavoriteDialogFragment;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Hands a failure to EditFavoriteDialogFragment.handleRemoveError for the fragment captured at
 * creation.
 */
public final class EditFavoriteErrorConsumer implements ResultConsumer {
    private final EditFavoriteDialogFragment fragment;

    private EditFavoriteErrorConsumer(EditFavoriteDialogFragment fragment) {
        super();
        this.fragment = fragment;
    }

    public static ResultConsumer create(EditFavoriteDialogFragment fragment) {
        return new EditFavoriteErrorConsumer(fragment);
    }

    @Override
    @LambdaForm$Hidden public void accept(Object value) {
        EditFavoriteDialogFragment.handleRemoveError(this.fragment, (Throwable) value);
    }
}
