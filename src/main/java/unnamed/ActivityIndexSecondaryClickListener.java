/*
 * Dialog click listener holding an activity and an index that forwards every click, with its
 * dialog and button id, to RemovedMangaDialogs.deleteManga.
 */
package unnamed;

import android.content.DialogInterface;

import com.zalsavel.mangarock.android.screens.BaseActivity;

final class ActivityIndexSecondaryClickListener implements DialogInterface.OnClickListener {
    private final BaseActivity activity;
    private final int index;

    private ActivityIndexSecondaryClickListener(BaseActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    /**
     * Returns a new listener per call, since the constructor is private and the index is fixed
     * once set.
     */
    public static DialogInterface.OnClickListener create(BaseActivity activity, int index) {
        return new ActivityIndexSecondaryClickListener(activity, index);
    }

    @Override public void onClick(DialogInterface dialog, int which) {
        RemovedMangaDialogs.deleteManga(activity, index, dialog, which);
    }
}
