package unnamed;

import android.app.Activity;

/**
 * Syncs that follow a sign-in from the account screen; the account screens sync the recent reads
 * themselves.
 */
public final class LoginTasks {

    private LoginTasks() {
    }

    public static void onLoggedIn(Activity activity) {
        FavoritesSyncHelper.syncFavorites();
    }
}
