package unnamed;

import com.zalsavel.mangarock.android.screens.main.recent.EditRecentMangaDialogFragment;

/**
 * Unlike the server callbacks, this one is bound to a fragment, so a new object is made per
 * fragment.
 */
public final class BoundEditRecentLocalSuccessCallback implements ResultConsumer {
    private final EditRecentMangaDialogFragment fragment;

    private BoundEditRecentLocalSuccessCallback(EditRecentMangaDialogFragment fragment) {
        this.fragment = fragment;
    }

    public static ResultConsumer create(EditRecentMangaDialogFragment fragment) {
        return new BoundEditRecentLocalSuccessCallback(fragment);
    }

    @Override
    public void accept(Object o) {
        EditRecentMangaDialogFragment.onLocalRemoveSuccess(fragment, (Boolean) o);
    }
}
