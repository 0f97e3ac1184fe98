package unnamed;

import com.zalsavel.mangarock.android.screens.main.recent.EditRecentMangaDialogFragment;

/**
 * Holds no state, so one shared instance serves every caller.
 */
public final class EditRecentServerSuccessCallback implements ResultConsumer {
    private static final EditRecentServerSuccessCallback instance = new EditRecentServerSuccessCallback();

    private EditRecentServerSuccessCallback() {
    }

    public static ResultConsumer instance() {
        return instance;
    }

    @Override
    public void accept(Object o) {
        // A result that is not a Boolean throws ClassCastException here.
        EditRecentMangaDialogFragment.onServerRemoveSuccess((Boolean) o);
    }
}
