/*
 * Dialog click listener holding an activity and an index that hands every click, including the
 * dialog and button id, to RemovedMangaDialogs.unfavoriteManga.
 */
package unnamed;

import android.content.DialogInterface;

import com.zalsavel.mangarock.android.screens.BaseActivity;

final class ActivityIndexClickListener implements DialogInterface.OnClickListener {
    private final BaseActivity activity;
    private final int index;

    private ActivityIndexClickListener(BaseActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    /**
     * The constructor is private, so this factory is the only way to build one, returning a new
     * instance per call.
     */
    public static DialogInterface.OnClickListener create(BaseActivity activity, int index) {
        return new ActivityIndexClickListener(activity, index);
    }

    @Override public void onClick(DialogInterface dialog, int which) {
        RemovedMangaDialogs.unfavoriteManga(activity, index, dialog, which);
    }
}
