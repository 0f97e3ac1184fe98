/*
 * A stateless error callback shared by all callers, in which instance() returns one object whose
 * call casts to Throwable and invokes the static
 * EditRecentMangaDialogFragment.onServerRemoveError.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens.main.recent.EditRecentMangaDialogFragment;
import rx.functions.Action1;

public final class EditRecentServerErrorCallback implements Action1 {
    /**
     * It is created eagerly when the class loads, so no locking is needed to share it.
     */
    private static final EditRecentServerErrorCallback instance = new EditRecentServerErrorCallback();

    private EditRecentServerErrorCallback() {
    }

    public static Action1 instance() {
        return instance;
    }

    @Override
    public void call(Object throwable) {
        EditRecentMangaDialogFragment.onServerRemoveError((Throwable) throwable);
    }
}
