/*
 * Binds an activity and an index into a dialog click listener that forwards every click, with its
 * dialog and button id, to RemovedMangaDialogs.deleteDownloadedManga.
 */
package unnamed;

import android.content.DialogInterface;

import com.zalsavel.mangarock.android.screens.BaseActivity;

final class ActivityIndexAltClickListener implements DialogInterface.OnClickListener {
    private final BaseActivity activity;
    /**
     * Fixed at creation, so a different index needs its own listener instance.
     */
    private final int index;

    private ActivityIndexAltClickListener(BaseActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    public static DialogInterface.OnClickListener create(BaseActivity activity, int index) {
        return new ActivityIndexAltClickListener(activity, index);
    }

    @Override public void onClick(DialogInterface dialog, int which) {
        RemovedMangaDialogs.deleteDownloadedManga(activity, index, dialog, which);
    }
}
