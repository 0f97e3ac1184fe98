package unnamed;

import java.util.List;
import rx.Observable;

/**
 * The user repository: the signed-in account, its devices, backup and restore, social profiles,
 * premium status and download slots. isLoggedIn and shouldRefreshSocialProfile answer directly;
 * everything else is an Observable.
 */
public interface SettingsStore {

    boolean isLoggedIn();

    /**
     * True when the Facebook/Twitter profile was last fetched more than a day ago.
     */
    boolean shouldRefreshSocialProfile();

    Observable<Boolean> logout();

    /**
     * Replaces the user's registered devices with deviceId alone (none when deviceId is null).
     */
    Observable<Boolean> unlinkDevice(String deviceId);

    Observable<Boolean> checkAccount(String deviceId);

    Observable<Boolean> registerDevice(String deviceId);

    Observable<List<String>> loadDeviceIds();

    Observable<Boolean> unregisterAllDevices();

    Observable<Boolean> loadPremiumStatus();

    /**
     * Sends this install's premium token to the server.
     */
    Observable<Boolean> syncAccount();

    /**
     * Fetches the current user again when the server says its data changed.
     */
    Observable<Boolean> updateAccount();

    /**
     * True when the server reports the user changed since this copy was fetched.
     */
    Observable<Boolean> hasDataChanged();

    Observable<Boolean> backupData();

    Observable<Boolean> restoreData();

    Observable<Boolean> syncFavorites();

    Observable<Boolean> fetchFacebookInfo();

    Observable<Boolean> fetchTwitterInfo(String userName);

    /**
     * The signed-in user's object id, or null.
     */
    Observable<String> getUserName();

    /**
     * The advertising id.
     */
    Observable<String> fetchUser();

    Observable<Integer> getTotalSlots();

    Observable<Integer> getRemainingSlots();

    Observable<Integer> getUsedSlots();

    Observable<Integer> getRewardCredits();

    Observable<Integer> addRewardCredits(int count);

    Observable<Integer> addSlots(int count);
}
