/*
 * Dialog click listener that routes a press to FavoriteReorderDialogFragment.handleNegative with
 * the fragment captured at creation, plus the dialog and the which value Android supplies.
 */
package unnamed;

import android.content.DialogInterface;

import com.zalsavel.mangarock.android.screens.main.favorite.FavoriteReorderDialogFragment;


public final class FavoriteReorderSecondClick implements DialogInterface.OnClickListener {
    private final FavoriteReorderDialogFragment fragment;

    private FavoriteReorderSecondClick(FavoriteReorderDialogFragment fragment) {
        super();
        this.fragment = fragment;
    }

    public static DialogInterface.OnClickListener create(FavoriteReorderDialogFragment fragment) {
        return new FavoriteReorderSecondClick(fragment);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The which value is passed through unchanged; this class always calls the negative
        // handler regardless of its value.
        FavoriteReorderDialogFragment.handleNegative(this.fragment, dialog, which);
    }
}
