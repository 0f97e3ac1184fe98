/*
 * A shared stateless Action1 that casts each value to Boolean and calls the static
 * EditRecentMangaDialogFragment.onServerRemoveSuccess.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens.main.recent.EditRecentMangaDialogFragment;
import rx.functions.Action1;

public final class EditRecentServerSuccessCallback implements Action1 {
    private static final EditRecentServerSuccessCallback instance = new EditRecentServerSuccessCallback();

    private EditRecentServerSuccessCallback() {
    }

    public static Action1 instance() {
        return instance;
    }

    @Override
    public void call(Object o) {
        // No fragment is bound or passed, which is why one instance can serve every subscriber.
        EditRecentMangaDialogFragment.onServerRemoveSuccess((Boolean) o);
    }
}
