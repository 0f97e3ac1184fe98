/*
 * Dialog click listener that routes a press to FavoriteReorderDialogFragment.handlePositive with
 * the fragment captured at creation, plus the dialog and the which value Android supplies.
 */
package unnamed;

import android.content.DialogInterface;

import com.zalsavel.mangarock.android.screens.main.favorite.FavoriteReorderDialogFragment;


public final class FavoriteReorderFirstClick implements DialogInterface.OnClickListener {
    private final FavoriteReorderDialogFragment fragment;

    private FavoriteReorderFirstClick(FavoriteReorderDialogFragment fragment) {
        super();
        this.fragment = fragment;
    }

    public static DialogInterface.OnClickListener create(FavoriteReorderDialogFragment fragment) {
        return new FavoriteReorderFirstClick(fragment);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Which handler runs depends on which of the two listener classes was attached to the
        // button, not on the which argument.
        FavoriteReorderDialogFragment.handlePositive(this.fragment, dialog, which);
    }
}
