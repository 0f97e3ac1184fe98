/*
 * Bridges a dialog button click to RemovedMangaDialogs.onCancelClick, passing the captured
 * activity along with the dialog and the pressed button id unchanged.
 */
package unnamed;

import android.content.DialogInterface;

import com.zalsavel.mangarock.android.screens.BaseActivity;

final class ActivityClickListener implements DialogInterface.OnClickListener {
    private final BaseActivity activity;

    private ActivityClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Each call builds a new listener bound to the given activity.
     */
    public static DialogInterface.OnClickListener create(BaseActivity activity) {
        return new ActivityClickListener(activity);
    }

    @Override public void onClick(DialogInterface dialog, int which) {
        RemovedMangaDialogs.onCancelClick(activity, dialog, which);
    }
}
