/*
 * Turns a dialog button click into a call to the static BaseMangaInfoActivity.handleFinish, and
 * holds the activity given to create so that the static handler knows which screen to act on.
 */
package unnamed;

import android.content.DialogInterface;

import com.zalsavel.mangarock.android.screens.manga_info.BaseMangaInfoActivity;

public final class BaseMangaInfoCancelClickListener implements DialogInterface.OnClickListener {
    private final BaseMangaInfoActivity activity;

    private BaseMangaInfoCancelClickListener(BaseMangaInfoActivity activity) {
        this.activity = activity;
    }

    public static DialogInterface.OnClickListener create(BaseMangaInfoActivity activity) {
        return new BaseMangaInfoCancelClickListener(activity);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog and the button index pass through unchanged, so the handler decides what each
        // button means.
        BaseMangaInfoActivity.handleFinish(activity, dialog, which);
    }
}
