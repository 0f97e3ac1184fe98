/*
 * An error callback bound to one EditRecentMangaDialogFragment, which forwards the Throwable with
 * that fragment to the static EditRecentMangaDialogFragment.onLocalRemoveError.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens.main.recent.EditRecentMangaDialogFragment;
import rx.functions.Action1;

public final class BoundEditRecentLocalErrorCallback implements Action1 {
    private final EditRecentMangaDialogFragment fragment;

    private BoundEditRecentLocalErrorCallback(EditRecentMangaDialogFragment fragment) {
        this.fragment = fragment;
    }

    public static Action1 create(EditRecentMangaDialogFragment fragment) {
        return new BoundEditRecentLocalErrorCallback(fragment);
    }

    @Override
    public void call(Object throwable) {
        // Its counterpart, BoundEditRecentLocalSuccessCallback, forwards Boolean values to
        // onLocalRemoveSuccess for the same kind of fragment.
        EditRecentMangaDialogFragment.onLocalRemoveError(fragment, (Throwable) throwable);
    }
}
