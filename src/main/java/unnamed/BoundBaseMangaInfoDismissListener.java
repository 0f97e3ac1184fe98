/*
 * Bridges the detach notice of a BaseFullWindowDialogFragment to
 * BaseMangaInfoActivity.handleReload for the activity passed to create.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens.BaseFullWindowDialogFragment;
import com.zalsavel.mangarock.android.screens.manga_info.BaseMangaInfoActivity;

public final class BoundBaseMangaInfoDismissListener implements BaseFullWindowDialogFragment.OnDetachListener {
    private final BaseMangaInfoActivity activity;

    private BoundBaseMangaInfoDismissListener(BaseMangaInfoActivity activity) {
        this.activity = activity;
    }

    public static BaseFullWindowDialogFragment.OnDetachListener create(BaseMangaInfoActivity activity) {
        return new BoundBaseMangaInfoDismissListener(activity);
    }

    @Override
    public void onDetached() {
        // onDetached takes no arguments, so the activity in the field is the only context the
        // handler gets, and the dialog that detached is not passed on.
        BaseMangaInfoActivity.handleReload(activity);
    }
}
