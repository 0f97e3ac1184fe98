/*
 * Forwards each Boolean emitted to this Action1, with the fragment given to create, to
 * EditRecentMangaDialogFragment.onLocalRemoveSuccess.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens.main.recent.EditRecentMangaDialogFragment;
import rx.functions.Action1;

public final class BoundEditRecentLocalSuccessCallback implements Action1 {
    private final EditRecentMangaDialogFragment fragment;

    private BoundEditRecentLocalSuccessCallback(EditRecentMangaDialogFragment fragment) {
        this.fragment = fragment;
    }

    public static Action1 create(EditRecentMangaDialogFragment fragment) {
        return new BoundEditRecentLocalSuccessCallback(fragment);
    }

    @Override
    public void call(Object o) {
        // Casting null to Boolean does not throw, so a null value gets past this line and reaches
        // the handler as it is.
        EditRecentMangaDialogFragment.onLocalRemoveSuccess(fragment, (Boolean) o);
    }
}
