/*
 * Connects a dialog button to EditRecentMangaDialogFragment.onRemoveClicked, and passes the
 * fragment fixed at creation plus the dialog and the index of the pressed button.
 */
package unnamed;

import android.content.DialogInterface;

import com.zalsavel.mangarock.android.screens.main.recent.EditRecentMangaDialogFragment;

public final class EditRecentMangaClickListener implements DialogInterface.OnClickListener {
    private final EditRecentMangaDialogFragment fragment;

    private EditRecentMangaClickListener(EditRecentMangaDialogFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Each call returns a fresh listener, which holds the fragment in a final field for its whole
     * life.
     */
    public static DialogInterface.OnClickListener create(EditRecentMangaDialogFragment fragment) {
        return new EditRecentMangaClickListener(fragment);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        EditRecentMangaDialogFragment.onRemoveClicked(fragment, dialog, which);
    }
}
