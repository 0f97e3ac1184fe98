package unnamed;

import com.zalsavel.mangarock.android.screens.main.recent.EditRecentMangaDialogFragment;

/**
 * Bound to one fragment; each failure is passed to onLocalRemoveError together with that fragment.
 */
public final class BoundEditRecentLocalErrorCallback implements ResultConsumer {
    private final EditRecentMangaDialogFragment fragment;

    private BoundEditRecentLocalErrorCallback(EditRecentMangaDialogFragment fragment) {
        this.fragment = fragment;
    }

    public static ResultConsumer create(EditRecentMangaDialogFragment fragment) {
        return new BoundEditRecentLocalErrorCallback(fragment);
    }

    @Override
    public void accept(Object throwable) {
        // Input that is not a Throwable fails the cast.
        EditRecentMangaDialogFragment.onLocalRemoveError(fragment, (Throwable) throwable);
    }
}
