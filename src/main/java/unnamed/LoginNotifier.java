package unnamed;

import android.content.Context;

/**
 * Work that follows a successful sign-in.
 */
public final class LoginNotifier {

    private LoginNotifier() {
    }

    public static void notifyLoggedIn(Context context) {
        RecentHelper.syncViewerRecent(context);
    }
}
