package unnamed;

import com.zalsavel.mangarock.android.screens.main.recent.EditRecentMangaDialogFragment;

/**
 * Stateless shared instance; every failure goes to onServerRemoveError.
 */
public final class EditRecentServerErrorCallback implements ResultConsumer {
    private static final EditRecentServerErrorCallback instance = new EditRecentServerErrorCallback();

    private EditRecentServerErrorCallback() {
    }

    public static ResultConsumer instance() {
        return instance;
    }

    @Override
    public void accept(Object throwable) {
        // Input that is not a Throwable fails the cast with ClassCastException.
        EditRecentMangaDialogFragment.onServerRemoveError((Throwable) throwable);
    }
}
