/*
 * Routes a dialog button click to BaseMangaInfoActivity.handleDismiss, with the bound activity,
 * the dialog and the button index.
 */
package unnamed;

import android.content.DialogInterface;

import com.zalsavel.mangarock.android.screens.manga_info.BaseMangaInfoActivity;

public final class BaseMangaInfoDialogClickListener implements DialogInterface.OnClickListener {
    private final BaseMangaInfoActivity activity;

    private BaseMangaInfoDialogClickListener(BaseMangaInfoActivity activity) {
        this.activity = activity;
    }

    /**
     * Each call builds a fresh listener tied to one activity, and a listener that is kept longer
     * still refers to that activity through its final field.
     */
    public static DialogInterface.OnClickListener create(BaseMangaInfoActivity activity) {
        return new BaseMangaInfoDialogClickListener(activity);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        BaseMangaInfoActivity.handleDismiss(activity, dialog, which);
    }
}
