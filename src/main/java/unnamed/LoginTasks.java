package unnamed;

import android.app.Activity;

/**
 * Syncs that follow a sign-in from the account screen.
 */
public final class LoginTasks {

    private LoginTasks() {
    }

    public static void onLoggedIn(Activity activity) {
        FavoritesSyncHelper.syncFavorites();
        RecentHelper.syncViewerRecent(activity);
    }
}
