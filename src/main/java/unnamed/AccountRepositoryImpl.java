/*
 * Links the signed-in Parse user to the app's local library, device list, premium flag, counters
 * and social profile cache. Each public method returns Observable.create over a callback object
 * built from this instance or the given key, and a matching worker method below takes the
 * subscriber and ends it with onNext plus onCompleted, or with onError. Workers often call other
 * public methods here and wait on them with toBlocking().first(), so a whole chain runs on the
 * subscriber's thread. For example, backup first calls syncAccount, restore reaches syncFavorites
 * through saveFavorites, and remaining slots are built from total and used slots. The shared state
 * is the cached Parse current user, several Prefs keys, the local MangaDao, and lastRefreshTime,
 * which limits server refresh checks to one per ten minutes.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.util.SparseBooleanArray;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.zalsavel.mangarock.android.app.App;
import com.zalsavel.mangarock.android.lib.model.Favorite;
import com.zalsavel.mangarock.android.lib.model.RecentManga;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseFacebookUtils;
import com.parse.ParseInstallation;
import com.parse.ParseTwitterUtils;
import com.parse.ParseUser;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import rx.Observable;
import rx.Subscriber;

public class AccountRepositoryImpl implements SettingsStore {

    private static final Logger log = Logger.getInstance();

    /**
     * Local cache database, obtained as a singleton for the context. Backup reads recents,
     * favorites and category ids from it, and restore merges into it.
     */
    private MangaDao localStore;
    private MangaService userDataApi;

    public AccountRepositoryImpl(Context context) {
        localStore = MangaCacheDatabase.getInstance(context);
        userDataApi = ServiceLocator.getInstance().getService();
    }

    @Override
    public boolean isLoggedIn() {
        // Checks only the locally cached session and makes no network call, so a session the
        // server has revoked still counts as logged in here.
        final ParseUser currentUser = ParseUser.getCurrentUser();
        return (currentUser != null);
    }

    @Override
    public Observable<Boolean> logout() {
        return Observable.create(LogOutCallback.getInstance());
    }

    /**
     * With no user it emits false and does nothing else. Otherwise the Facebook session is ended
     * only when the account is linked and a token exists, then the Parse session is dropped, the
     * cached social profile is wiped, and local recents are cleared before true is emitted.
     */
    static void performLogOut(Subscriber<Boolean> task) {
        final ParseUser currentUser = ParseUser.getCurrentUser();
        if (currentUser == null) {
            task.onNext(false);
            task.onCompleted();
            log.logBreadcrumb("user is null");
            return;
        }

        if (ParseFacebookUtils.isLinked(currentUser) && AccessToken.getCurrentAccessToken() != null) {
            final LoginManager manager = LoginManager.getInstance();
            manager.logOut();
        }

        ParseUser.logOut();
        // Resetting the stamp to 0 makes shouldRefreshSocialProfile return true, so the next
        // account fetches its own profile instead of reusing the old cache.
        Prefs.putLong("last-request-3rd-party", 0L);
        Prefs.putString("facebook-username", null);
        Prefs.putString("facebook-avatar", null);
        Prefs.putString("twitter-avatar", null);

        // Blocks until the recent repository finishes clearing, so the subscriber only sees true
        // after local history is gone.
        ApiClient2.getInstance().getRecentRepository().clearRecents().toBlocking().first();

        task.onNext(true);
        task.onCompleted();
    }

    @Override
    public Observable<Boolean> unlinkDevice(String key) {
        return Observable.create(KeyCallback.create(key));
    }

    /**
     * Replaces the user's whole androidDeviceID list with a list holding only deviceId, or with an
     * empty list when deviceId is null. unregisterAllDevices relies on the null case to clear
     * every device.
     */
    static void replaceDeviceIds(String deviceId, Subscriber<Boolean> task) {
        if (task.isUnsubscribed()) {
            return;
        }

        try {
            final ParseUser currentUser = ParseUser.getCurrentUser();
            if (currentUser == null) {
                // A missing user is reported through onError, while a failure later in the method
                // is reported as false.
                task.onError(new Exception("Not logged in yet"));
                return;
            }

            final List<String> deviceIds = new ArrayList<>();
            if (deviceId != null) {
                deviceIds.add(deviceId);
            }

            // The stored list is rebuilt from scratch. For example, ["a","b","c"] with deviceId
            // "b" becomes ["b"], and with null it becomes [].
            currentUser.put("androidDeviceID", JsonUtils.toJsonArray(deviceIds));
            currentUser.save();

            task.onNext(true);
            task.onCompleted();
        } catch (Exception ex) {
            // Any exception from put or save is turned into a false result, so callers never see
            // the cause.
            task.onNext(false);
            task.onCompleted();
        }
    }

    @Override
    public Observable<Boolean> checkAccount(String key) {
        return Observable.create(DeviceRegisteredCallback.create(this, key));
    }

    /**
     * Instance method because it uses getDeviceIds. It reads the cached user fields without
     * fetching, so ids added on another device since the last fetch are not seen.
     */
    final void isDeviceRegistered(String deviceId, Subscriber<Boolean> task) {
        final ParseUser currentUser = ParseUser.getCurrentUser();
        if (currentUser == null) {
            task.onNext(false);
            task.onCompleted();
            return;
        }

        final List<String> deviceIds = getDeviceIds(currentUser);
        task.onNext(deviceIds.contains(deviceId));
        task.onCompleted();
    }

    @Override
    public Observable<Boolean> loadPremiumStatus() {
        return Observable.create(PremiumStatusCallback.getInstance());
    }

    static void loadPremiumStatus(Subscriber<Boolean> task) {
        final ParseUser currentUser = ParseUser.getCurrentUser();
        if (currentUser == null) {
            task.onNext(false);
        } else {
            // Reads the cached field only. The value changes after a fetch such as the one in
            // fetchCurrentUserIfAllowed.
            task.onNext(currentUser.getBoolean("androidPremium"));
        }
        task.onCompleted();
    }

    @Override
    public Observable<List<String>> loadDeviceIds() {
        return Observable.create(DeviceIdsCallback.getInstance());
    }

    /**
     * Emits null when logged out, which callers can tell apart from the empty list emitted for a
     * logged-in user with no stored ids.
     */
    static void loadDeviceIds(Subscriber<List<String>> task) {
        final ParseUser currentUser = ParseUser.getCurrentUser();
        if (currentUser == null) {
            task.onNext(null);
            task.onCompleted();
            return;
        }

        final List<String> deviceIds;

        final JSONArray jsonArray = currentUser.getJSONArray("androidDeviceID");
        // A missing field is read as an empty array, so a logged-in user never gets null.
        final JSONArray array = jsonArray == null ? new JSONArray() : jsonArray;

        deviceIds = new ArrayList<>(array.length());

        for (int i = 0; i < array.length(); i++) {
            try {
                // Entries that getString rejects are skipped one by one, so the result can be
                // shorter than the stored array.
                deviceIds.add(array.getString(i));
            } catch (JSONException ex) {}
        }

        task.onNext(deviceIds);
        task.onCompleted();
    }

    @Override
    public Observable<Boolean> unregisterAllDevices() {
        return Observable.create(UnregisterDevicesCallback.create(this));
    }

    /**
     * The device list is cleared first, while a user is still logged in; in the reverse order
     * replaceDeviceIds would find no user and fail. An unlink failure is only printed, so logout
     * still runs.
     */
    final void unregisterAllDevices(Subscriber<Boolean> task) {
        try {
            unlinkDevice(null).toBlocking().first();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        logout().toBlocking().first();
        task.onNext(null);
        task.onCompleted();
    }

    @Override
    public Observable<Boolean> registerDevice(final String key) {
        return Observable.create(RegisterDeviceCallback.create(this, key));
    }

    /**
     * Prefers a fresh copy of the user from the getUserInfo cloud function and falls back to the
     * cached current user on any failure. An id already present succeeds without a save. A new id
     * is appended only while fewer than five are stored, and the list is then saved on the current
     * user.
     */
    final void doRegisterDevice(String deviceId, Subscriber<Boolean> task) {
        if (task.isUnsubscribed()) {
            return;
        }

        try {
            final ParseUser currentUser = ParseUser.getCurrentUser();
            if (currentUser == null) {
                task.onError(new Exception("Not logged in yet"));
                return;
            }

            List<String> deviceIds;

            try {
                // The analytics event is sent before the cloud call, so it is counted even when
                // the call fails and the cached list is used.
                AppUtils.trackEvent("Parse", "Cloud Code", "getUserInfo", 1);

                final ParseUser parseUser = ParseCloud.callFunction("getUserInfo", new HashMap<String, Object>());
                deviceIds = getDeviceIds(parseUser);
            } catch (Exception ex) {
                deviceIds = getDeviceIds(currentUser);
            }

            // Registering the same device again is a no-op that still reports true.
            if (deviceIds.contains(deviceId)) {
                task.onNext(true);
                task.onCompleted();
                return;
            }

            final int MAX_DEVICES = 5;
            // Example: with five ids stored, a sixth id fails with RecentLimitException; with four
            // stored, it is appended, saved, and the list reaches five.
            if (deviceIds.size() >= MAX_DEVICES) {
                task.onError(new RecentLimitException("Reached maximum number of registered devices"));
                return;
            }

            deviceIds.add(deviceId);
            // The list written back comes from the server copy when that call worked, so ids
            // registered elsewhere since the last local fetch are kept.
            currentUser.put("androidDeviceID", JsonUtils.toJsonArray(deviceIds));
            currentUser.save();

            task.onNext(true);
            task.onCompleted();
        } catch (Exception ex) {
            task.onError(ex);
        }
    }

    /**
     * Returns an empty list for a null user or an unparseable field, so callers can call contains
     * and add without null checks.
     */
    private List<String> getDeviceIds(ParseUser user) {
        if (user == null) {
            return new ArrayList<>();
        }

        List<String> result = new ArrayList<>();
        final JSONArray jsonArray = user.getJSONArray("androidDeviceID");
        try {
            result = JsonUtils.toStringList(jsonArray);
        } catch (JSONException ex) {
            // do nothing
        }
        return result;
    }

    @Override
    public Observable<Boolean> syncAccount() {
        return Observable.create(SetPremiumCallback.getInstance());
    }

    /**
     * Emits false without any network call when the app is not premium. Otherwise it picks a
     * token, checks it locally, and sends it to the setAndroidPremium12 cloud function. A failed
     * check or a failed call ends in onError.
     */
    static void setPremiumOnServer(Subscriber<Boolean> task) {
        try {
            if (!AppSettings.isPremiumVersion()) {
                task.onNext(false);
                task.onCompleted();
                return;
            }

            String token = AppSettings.getDevPayload();
            // Token order: the current dev payload, then the older-users payload, then a newly
            // created token. A created token is stored as the older-users payload, so later runs
            // reuse it instead of making another one.
            if (StringUtil.isEmpty(token)) {
                token = AppSettings.getDevPayloadOldUsers();
                if (StringUtil.isEmpty(token)) {
                    token = PremiumStatus.createToken(true);
                    AppSettings.setDevPayloadOldUsers(token);
                }
            }

            // The token is checked even when it was just created, and nothing is sent when the
            // check fails.
            if (!PremiumStatus.verifyToken(token)) {
                log.warnWithTag("AccountRepository", "Invalid HMAC");
                task.onError(new Exception("Invalid dev payload!!!"));
                return;
            }

            final Map<String, String> params = new HashMap<>();
            params.put("token", token);

            AppUtils.trackEvent("Parse", "Cloud Code", "setAndroidPremium12", 1);
            ParseCloud.callFunction("setAndroidPremium12", params);

            task.onNext(true);
            task.onCompleted();
        } catch (Exception ex) {
            task.onError(ex);
        }
    }

    @Override
    public Observable<Boolean> backupData() {
        return Observable.create(BackupUserDataCallback.create(this));
    }

    /**
     * Copies local recents, favorites and viewer settings onto the current user, then saves once
     * and records the backup time locally. Logged out gives false. Any exception, including one
     * rethrown from a blocking call, ends in onError.
     */
    final void backupUserData(Subscriber<Boolean> task) {
        if (task.isUnsubscribed()) {
            return;
        }

        try {
            final ParseUser currentUser = ParseUser.getCurrentUser();
            if (currentUser == null) {
                task.onNext(false);
                task.onCompleted();
                return;
            }

            // Runs the premium sync first and waits for it. A non-premium result (false) lets the
            // backup continue, but an error is rethrown by toBlocking and aborts the backup before
            // any field is written.
            syncAccount().toBlocking().first();

            // back up recent list as zipped JSON
            final JSONArray zipRecentJson = new JSONArray();
            {
                final int BACKUP_SIZE = 50;

                Cursor cursor = null;
                try {
                    cursor = localStore.queryByTitle(null);
                    // On an empty cursor moveToFirst leaves it after the last row, so the loop is
                    // skipped and an empty JSON array is still zipped and stored.
                    cursor.moveToFirst();

                    int count = 0;
                    // Caps recents at the first 50 rows in the order queryByTitle returns them.
                    // For example, 120 local rows store 50; favorites below have no cap.
                    while (!cursor.isAfterLast() && count < BACKUP_SIZE) {
                        final RecentManga recent = RecentManga.fromCursor(cursor);

                        zipRecentJson.put(recent.toParseJson());
                        count++;
                        cursor.moveToNext();
                    }
                } finally {
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }

                // JSON text is encoded as UTF-8 before zipping, which matches the UTF-8 decoding
                // in restoreRecentList.
                final ByteArrayInputStream is = new ByteArrayInputStream(zipRecentJson.toString().getBytes("UTF-8"));
                final byte[] zipRecentData = AppUtils.zipStream(is, "zipRecent");
                currentUser.put("zipRecent", zipRecentData);
            }

            // back up favorite list as zipped JSON
            final JSONArray zipFavoriteJson = new JSONArray();
            {
                Cursor cursor = null;
                try {
                    cursor = localStore.queryFavoritesByTitle(null);
                    cursor.moveToFirst();

                    while (!cursor.isAfterLast()) {
                        final Favorite favorite = new Favorite().fromCursor(cursor);
                        zipFavoriteJson.put(favorite.toParseJson());
                        cursor.moveToNext();
                    }
                } finally {
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }

                final ByteArrayInputStream is = new ByteArrayInputStream(zipFavoriteJson.toString().getBytes("UTF-8"));
                final byte[] zipFavoriteData = AppUtils.zipStream(is, "zipFavorite");
                currentUser.put("zipFavorite", zipFavoriteData);
            }

            // save viewer settings
            {
                // Merges into the existing settings object, so keys other than the five written
                // here survive the backup.
                JSONObject jsonObject = currentUser.getJSONObject("androidPersonalizedSettings");
                jsonObject = jsonObject == null ? new JSONObject() : jsonObject;
                jsonObject.put("viewer-double-back-to-exit", AppSettings.isViewerDoubleBackToExit());
                jsonObject.put("viewer-auto-download-next-chap", AppSettings.isViewerAutoDownloadNextChap());
                jsonObject.put("download-with-wifi-only", AppSettings.isDownloadWithWifiOnly());
                jsonObject.put("download-with-wifi-maximum", AppSettings.isDownloadWithWifiMaximum());
                jsonObject.put("startup-screen", AppSettings.getStartupScreen());
                currentUser.put("androidPersonalizedSettings", jsonObject);
            }

            // save last backup timestamp
            currentUser.put("lastBackup", System.currentTimeMillis() / 1000);
            // The zipped lists, settings and stamp all go to the server in this one save. If it
            // throws, the server record stays as it was, though the puts remain on the in-memory
            // user.
            currentUser.save();
            Prefs.putLong("last-backup-user-data-timestamp", System.currentTimeMillis());

            task.onNext(true);
            task.onCompleted();
        } catch (Exception ex) {
            task.onError(ex);
        }
    }

    @Override
    public Observable<Boolean> restoreData() {
        return Observable.create(RestoreUserDataCallback.create(this));
    }

    /**
     * Restores from a fresh user copy returned by the getUserInfo cloud function, not from the
     * cached current user. A null result emits true and changes nothing. When either list had
     * entries dropped by the server filter, the subscriber gets SyncConflictException, even though
     * the kept entries and the settings were already applied.
     */
    final void restoreUserData(Subscriber<Boolean> task) {
        if (task.isUnsubscribed()) {
            return;
        }

        try {
            final ParseUser currentUser = ParseUser.getCurrentUser();
            if (currentUser == null) {
                task.onNext(false);
                task.onCompleted();
                return;
            }

            // fetch user info from cloud code
            final boolean futureExceptionTriggered;
            final ParseUser parseUser = ParseCloud.callFunction("getUserInfo", new HashMap<String, Object>());
            if (parseUser != null) {
                // The non-short-circuit | runs both restores. With ||, a true from recents would
                // skip favorites entirely.
                futureExceptionTriggered = restoreRecentList(parseUser) | restoreFavoriteList(parseUser);
                restoreUserSettings(parseUser);
                // Written whenever a user came back, even if a sub-restore failed, because each of
                // those restores catches and logs its own errors.
                Prefs.putLong("last-backup-user-data-timestamp", System.currentTimeMillis());
            } else {
                futureExceptionTriggered = false;
            }

            if (futureExceptionTriggered) {
                task.onError(new SyncConflictException());
            } else {
                task.onNext(true);
                task.onCompleted();
            }
        } catch (Exception ex) {
            task.onError(ex);
        }
    }

    /**
     * Unzips and parses the zipRecent bytes, asks the server which ids to drop for the app
     * country, merges the rest locally, and returns true only when some entries were dropped. Any
     * exception, such as a missing field or bad JSON, is logged and returns false, with nothing
     * saved past the failing step.
     */
    private boolean restoreRecentList(ParseUser parseUser) {
        boolean futureExceptionTriggered = false;
        final String appCountry = AppSettings.getAppCountry();

        // 1. read recent list
        try {
            final byte[] zipRecentBytes = parseUser.getBytes("zipRecent");
            final ByteArrayInputStream zipRecentStream = new ByteArrayInputStream(zipRecentBytes);
            final byte[] jsonRecentBytes = AppUtils.unzipStream(zipRecentStream);
            final String jsonRecentStr = new String(jsonRecentBytes, "UTF-8");
            final JSONArray jsonRecentArray = new JSONArray(jsonRecentStr);
            // An empty backup leaves local recents untouched instead of clearing them.
            if (jsonRecentArray.length() > 0) {
                List<RecentManga> recentMangas = new ArrayList<>();

                // Holds the ids from before filtering, so its size measures how many entries came
                // from the backup.
                final List<Integer> fabricatedRecentList = new ArrayList<>();
                for (int i = 0; i < jsonRecentArray.length(); i++) {
                    final JSONObject jsonObject = jsonRecentArray.getJSONObject(i);
                    if (jsonObject != null) {
                        final RecentManga recentManga = new RecentManga().fromParseJson(jsonObject);
                        fabricatedRecentList.add(recentManga.getMangaId());
                        recentMangas.add(recentManga);
                    }
                }

                if (!ListUtils.isEmpty(fabricatedRecentList)) {
                    recentMangas = filterRemoteRecent(recentMangas, fabricatedRecentList, appCountry);
                }
                saveRecentManga(recentMangas);

                // Example: 10 backed-up entries with 2 dropped by the server leaves 8, and 8 < 10
                // triggers the conflict flag.
                if (recentMangas.size() < fabricatedRecentList.size()) {
                    futureExceptionTriggered = true;
                }
            }
        } catch (Exception ex) {
            log.warnWithTag("Restore", "Failed to restore Recent!");
            ex.printStackTrace();
        }

        return futureExceptionTriggered;
    }

    /**
     * Same steps as restoreRecentList but for zipFavorite. After merging, it also refreshes the
     * library store so its cached views pick up the added favorites.
     */
    private boolean restoreFavoriteList(ParseUser parseUser) {
        boolean futureExceptionTriggered = false;
        final String appCountry = AppSettings.getAppCountry();

        // 2. read favorite list
        try {
            final byte[] zipFavoritesBytes = parseUser.getBytes("zipFavorite");
            final ByteArrayInputStream zipFavoritesStream = new ByteArrayInputStream(zipFavoritesBytes);
            final byte[] jsonFavoritesBytes = AppUtils.unzipStream(zipFavoritesStream);
            final String jsonFavoritesStr = new String(jsonFavoritesBytes, "UTF-8");
            final JSONArray jsonFavoritesArray = new JSONArray(jsonFavoritesStr);
            if (jsonFavoritesArray.length() > 0) {
                List<Favorite> favorites = new ArrayList<>();

                final List<Integer> fabricatedFavoriteList = new ArrayList<>();
                for (int i = 0; i < jsonFavoritesArray.length(); i++) {
                    final JSONObject jsonObject = jsonFavoritesArray.getJSONObject(i);
                    if (jsonObject != null) {
                        final Favorite favorite = new Favorite().fromParseJson(jsonObject);
                        fabricatedFavoriteList.add(favorite.getMangaId());
                        favorites.add(favorite);
                    }
                }

                if (!ListUtils.isEmpty(fabricatedFavoriteList)) {
                    favorites = filterRemoteFavorites(favorites, fabricatedFavoriteList, appCountry);
                }
                // saveFavorites also pushes category ids to the installation. If that push throws,
                // the catch below skips refreshAll and returns false.
                saveFavorites(favorites);

                if (!futureExceptionTriggered && favorites.size() < fabricatedFavoriteList.size()) {
                    futureExceptionTriggered = true;
                }

                // Blocks until the library store has reloaded, and runs only when the backup held
                // at least one favorite.
                ApiClient2.getInstance().getLibraryStore().refreshAll().toBlocking().first();
            }
        } catch (Exception ex) {
            log.warnWithTag("Restore", "Failed to restore Favorite!");
            ex.printStackTrace();
        }

        return futureExceptionTriggered;
    }

    /**
     * Applies only the keys present, so missing keys keep their local values. One try covers all
     * five keys: if "download-with-wifi-only" is not a boolean, the two earlier keys are already
     * applied, while the two later ones are not.
     */
    private void restoreUserSettings(ParseUser parseUser) {
        // 3. read user settings
        try {
            final JSONObject jsonObject = parseUser.getJSONObject("androidPersonalizedSettings");
            if (jsonObject != null) {
                if (jsonObject.has("viewer-double-back-to-exit")) {
                    AppSettings.setViewerDoubleBackToExit(jsonObject.getBoolean("viewer-double-back-to-exit"));
                }
                if (jsonObject.has("viewer-auto-download-next-chap")) {
                    AppSettings.setViewerAutoDownloadNextChap(jsonObject.getBoolean("viewer-auto-download-next-chap"));
                }
                if (jsonObject.has("download-with-wifi-only")) {
                    AppSettings.setDownloadWithWifiOnly(jsonObject.getBoolean("download-with-wifi-only"));
                }
                if (jsonObject.has("download-with-wifi-maximum")) {
                    AppSettings.setDownloadWithWifiMaximum(jsonObject.getBoolean("download-with-wifi-maximum"));
                }
                if (jsonObject.has("startup-screen")) {
                    AppSettings.setStartupScreen(jsonObject.getInt("startup-screen"));
                }
            }
        } catch (Exception ex) {
            log.warnWithTag("Restore", "Failed to restore Settings!");
            ex.printStackTrace();
        }
    }

    @Override
    public Observable<Boolean> syncFavorites() {
        return Observable.create(SyncFavoritesCallback.create(this));
    }

    /**
     * Copies the local category ids into the favorites field of the device's Parse installation
     * and saves it synchronously. Only ParseException becomes onError; any other exception
     * propagates out of the call.
     */
    final void syncFavoritesToInstallation(Subscriber<Boolean> task) {
        try {
            final List<Integer> favorites = localStore.getCategoryIds();
            ParseInstallation.getCurrentInstallation().put("favorites", favorites);
            ParseInstallation.getCurrentInstallation().save();

            task.onNext(true);
            task.onCompleted();
        } catch (ParseException ex) {
            task.onError(ex);
        }
    }

    @Override
    public Observable<Boolean> fetchFacebookInfo() {
        return Observable.create(FacebookProfileCallback.create(this));
    }

    /**
     * Queues an asynchronous Graph "me" request and returns without ending the subscriber. The
     * request's callback is built from this instance and the subscriber.
     */
    final void fetchFacebookProfile(Subscriber<Boolean> task) {
        if (task.isUnsubscribed()) {
            return;
        }

        final GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(), ResponseCallback.create(this, task));
        request.executeAsync();
    }

    /**
     * A non-null user caches the name and avatar URL and stamps the third-party request time. A
     * response error is logged and emits false. onCompleted is called in every case.
     */
    final void onFacebookResponse(Subscriber<Boolean> task, JSONObject user, GraphResponse response) {
        if (user != null) {
            log.logBreadcrumb("request facebook ok");
            // Missing fields fall back to placeholder strings, so the avatar URL is still built,
            // with the placeholder in place of the id.
            final String userId = getStringOrDefault(user, "id", "#id_undefined");
            final String userName = getStringOrDefault(user, "name", "#name_undefined");

            final String userAvatar = "https://graph.facebook.com/" + userId + "/picture?width=200&height=200";
            Prefs.putString("facebook-username", userName);
            Prefs.putString("facebook-avatar", userAvatar);

            // The stamp makes shouldRefreshSocialProfile return false for the next 24 hours.
            setLastThirdPartyRequest(System.currentTimeMillis());

            task.onNext(true);
        }

        if (response.getError() != null) {
            log.recordException("AccountRepository", "request fb error: " + response.getError().getErrorMessage(),
                    response.getError().getException());
            task.onNext(false);
        }

        task.onCompleted();
    }

    /**
     * Returns defaultValue when the key is absent or cannot be read as a string, instead of
     * throwing.
     */
    private String getStringOrDefault(JSONObject obj, String key, String defaultValue) {
        try {
            return obj.getString(key);
        } catch (JSONException ex) {}
        return defaultValue;
    }

    @Override
    public Observable<Boolean> fetchTwitterInfo(String key) {
        return Observable.create(KeyedCallback.create(this, key));
    }

    /**
     * A null screen name completes with no value emitted. Otherwise it signs a users/show request
     * with the Parse Twitter helper, runs it on a fresh HTTP client, and caches profile_image_url.
     * Any failure is recorded and emits false, leaving the cached avatar unchanged.
     */
    final void fetchTwitterAvatar(String userName, Subscriber<Boolean> task) {
        if (task.isUnsubscribed()) {
            return;
        }

        if (userName == null) {
            task.onCompleted();
            return;
        }

        try {
            // The screen name is URL-encoded, so characters such as spaces or & cannot break the
            // query string.
            final URL url = new URL("https://api.twitter.com/1.1/users/show.json?screen_name="
                    + URLEncoder.encode(userName, "UTF-8"));
            final HttpGet request = new HttpGet(url.toURI());

            final HttpClient httpclient = new DefaultHttpClient();
            final String httpResponse;
            try {
                ParseTwitterUtils.getTwitter().signRequest(request);

                final HttpResponse response = httpclient.execute(request);
                httpResponse = AppUtils.readStreamToString(new BufferedInputStream(response.getEntity().getContent()));
            } finally {
                // Shuts down the client's connection manager whether execute or the read succeeds
                // or throws, releasing its connections.
                httpclient.getConnectionManager().shutdown();
            }

            final JSONObject jsonObject = new JSONObject(httpResponse);
            // getString throws when the field is missing, for example in an error body, which
            // lands in the catch and emits false.
            final String urlAvatar = jsonObject.getString("profile_image_url");

            Prefs.putString("twitter-avatar", urlAvatar);
            setLastThirdPartyRequest(System.currentTimeMillis());

            task.onNext(true);
            task.onCompleted();
        } catch (Exception ex) {
            log.recordException("AccountRepository", "make twitter request", ex);
            task.onNext(false);
            task.onCompleted();
        }
    }

    @Override
    public Observable<String> getUserName() {
        return Observable.create(UserIdCallback.getInstance());
    }

    /**
     * Emits the Parse object id, or null when logged out. It reads no profile name.
     */
    static void fetchUserId(Subscriber<String> task) {
        final ParseUser currentUser = ParseUser.getCurrentUser();
        if (currentUser == null) {
            task.onNext(null);
        } else {
            task.onNext(currentUser.getObjectId());
        }
        task.onCompleted();
    }

    @Override
    public Observable<String> fetchUser() {
        return Observable.create(AdvertisingIdCallback.getInstance());
    }

    /**
     * getAdvertisingIdInfo blocks on Google Play services, so this must run off the main thread.
     * Only the three listed checked exceptions become onError; other runtime exceptions escape.
     */
    static void fetchAdvertisingId(Subscriber<String> task) {
        try {
            final AdvertisingIdClient.Info advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(App.getContext());
            task.onNext(advertisingIdInfo.getId());
            task.onCompleted();
        } catch (IOException
                | GooglePlayServicesNotAvailableException
                | GooglePlayServicesRepairableException ioEx) {
            task.onError(ioEx);
        }
    }

    @Override
    public Observable<Integer> getTotalSlots() {
        return Observable.create(NextSlotCallback.create(this));
    }

    /**
     * When logged out it reads the local tap-joy-point pref; when logged in it may refresh the
     * user first, then reads androidDownloadedSlots. It emits the stored count plus one, so 0
     * stored gives 1.
     */
    final void computeNextSlot(Subscriber<Integer> task) {
        final ParseUser currentUser = ParseUser.getCurrentUser();
        int result = 0;
        if (currentUser == null) {
            result = Prefs.getInt("tap-joy-point", 0);
        } else {
            refreshCountersIfStale();
            result = currentUser.getInt("androidDownloadedSlots");
        }

        task.onNext(result + 1);
        task.onCompleted();
    }

    @Override
    public Observable<Integer> getRemainingSlots() {
        return Observable.create(RemainingSlotsCallback.create(this));
    }

    /**
     * Waits on both counts and clamps at zero. For example, total 3 and used 5 gives 0, not -2.
     */
    final void computeRemainingSlots(Subscriber<Integer> task) {
        final int totalSlots = getTotalSlots().toBlocking().first();
        final int usedSlots = getUsedSlots().toBlocking().first();

        final int remaining = Math.max(totalSlots - usedSlots, 0);
        task.onNext(remaining);
        task.onCompleted();
    }

    @Override
    public Observable<Integer> getUsedSlots() {
        return Observable.create(UniqueMangaCountCallback.getInstance());
    }

    /**
     * Counts the distinct ids across the library list and the favorites list, using the sparse map
     * as a set. For example, library [1,2,2] and favorites [2,3] give 3.
     */
    static void countUniqueManga(Subscriber<Integer> task) {
        int usedSlots = 0;
        final SparseBooleanArray mangaMap = new SparseBooleanArray();

        final List<Integer> recentIds = ApiClient2.getInstance().getLibraryStore().getAllIds().toBlocking().first();
        if (recentIds != null) {
            for (int recentId : recentIds) {
                if (!mangaMap.get(recentId)) {
                    usedSlots++;
                    mangaMap.put(recentId, true);
                }
            }
        }

        final List<Integer> favoriteIds = ApiClient2.getInstance().getLibraryStore().getFavoriteIds().toBlocking().first();
        if (favoriteIds != null) {
            for (int favoriteId : favoriteIds) {
                if (!mangaMap.get(favoriteId)) {
                    usedSlots++;
                    mangaMap.put(favoriteId, true);
                }
            }
        }

        task.onNext(usedSlots);
        task.onCompleted();
    }

    @Override
    public Observable<Boolean> hasDataChanged() {
        return Observable.create(DataUpToDateCallback.getInstance());
    }

    /**
     * Logged out, or a user never saved (no object id), gives false without a network call.
     * Otherwise it returns the service's verdict for this object id and local updatedAt. A true
     * result makes fetchCurrentUserIfAllowed and refreshCountersIfStale fetch the user.
     */
    static void checkDataUpToDate(Subscriber<Boolean> task) {
        final ParseUser currentUser = ParseUser.getCurrentUser();
        if (currentUser == null || currentUser.getObjectId() == null) {
            task.onNext(false);
            task.onCompleted();
            return;
        }

        try {
            final MangaService endpoint = ServiceLocator.getInstance().getService();
            final boolean value = endpoint.updateLastSync(currentUser.getObjectId(), currentUser.getUpdatedAt());
            task.onNext(value);
            task.onCompleted();
        } catch (Exception ex) {
            task.onError(ex);
        }
    }

    @Override
    public Observable<Boolean> updateAccount() {
        return Observable.create(CurrentUserCallback.create(this));
    }

    final void fetchCurrentUserIfAllowed(Subscriber<Boolean> task) {
        // The || short-circuits, so the server check runs only for a logged-in user. The fetch
        // runs only when that check says true.
        if (!isLoggedIn() || !hasDataChanged().toBlocking().first()) {
            task.onNext(false);
            task.onCompleted();
            return;
        }

        try {
            // fetch replaces the cached user's fields with the server copy, which is what the
            // counter and device readers later see.
            ParseUser.getCurrentUser().fetch();

            task.onNext(true);
            task.onCompleted();
        } catch (ParseException ex) {
            task.onError(ex);
        }
    }

    @Override
    public Observable<Integer> getRewardCredits() {
        return Observable.create(RewardCreditsCallback.create(this));
    }

    /**
     * Logged out gives 0. Logged in may fetch the user through refreshCountersIfStale before
     * reading the cached field.
     */
    final void loadRewardCredits(Subscriber<Integer> task) {
        int credits = 0;
        final ParseUser currentUser = ParseUser.getCurrentUser();
        if (currentUser != null) {
            refreshCountersIfStale();
            credits = currentUser.getInt("androidRewaredCredits");
        }
        task.onNext(credits);
        task.onCompleted();
    }

    @Override
    public Observable<Integer> addRewardCredits(int key) {
        return Observable.create(IndexedCallback.create(this, key));
    }

    /**
     * Increments the field on the cached user, saves, then may re-fetch through updateAccount
     * before reading back the total. If save throws, the change is queued with saveEventually and
     * the subscriber still gets the error. Logged out gives 0.
     */
    final void doAddRewardCredits(int count, Subscriber<Integer> task) {
        final ParseUser currentUser = ParseUser.getCurrentUser();
        if (currentUser != null) {
            currentUser.increment("androidRewaredCredits", Integer.valueOf(count));
            try {
                currentUser.save();
                // A fetch here can bring back values written by other devices, so the emitted
                // total may differ from the old value plus count.
                updateAccount().toBlocking().first();

                task.onNext(currentUser.getInt("androidRewaredCredits"));
                task.onCompleted();
            } catch (ParseException ex) {
                currentUser.saveEventually();
                task.onError(ex);
            }
        } else {
            task.onNext(0);
            task.onCompleted();
        }
    }

    @Override
    public Observable<Integer> addSlots(int key) {
        return Observable.create(AddSlotsCallback.create(this, key));
    }

    /**
     * Same steps as doAddRewardCredits, applied to androidDownloadedSlots.
     */
    final void doAddSlots(int count, Subscriber<Integer> task) {
        final ParseUser currentUser = ParseUser.getCurrentUser();
        if (currentUser != null) {
            currentUser.increment("androidDownloadedSlots", Integer.valueOf(count));
            try {
                currentUser.save();
                updateAccount().toBlocking().first();

                task.onNext(currentUser.getInt("androidDownloadedSlots"));
                task.onCompleted();
            } catch (ParseException ex) {
                currentUser.saveEventually();
                task.onError(ex);
            }
        } else {
            task.onNext(0);
            task.onCompleted();
        }
    }

    /**
     * Milliseconds of the last refresh check, kept per instance. It starts at 0, so the first
     * check always runs.
     */
    private long lastRefreshTime = 0;

    /**
     * Checks the server at most once per ten minutes (600,000 ms). The stamp is set before the
     * check, so if the check throws, no retry happens until the interval passes again.
     */
    private void refreshCountersIfStale() {
        final long timeElapsed = System.currentTimeMillis() - lastRefreshTime;
        if (timeElapsed > 10 * 60 * 1000) {
            lastRefreshTime = System.currentTimeMillis();

            if (hasDataChanged().toBlocking().first()) {
                updateAccount().toBlocking().first();
            }
        }
    }

    /**
     * Keeps a remote entry only when there is no local entry for that manga or the remote read
     * time is later. For example, local 100 and remote 150 saves it, while remote 100 keeps the
     * local entry.
     */
    private void saveRecentManga(List<RecentManga> recentMangas) {
        final List<RecentManga> realList = new ArrayList<>();
        for (RecentManga recentManga : recentMangas) {
            RecentManga existing = localStore.convert(recentManga.getMangaId(), RecentManga.class);
            if (existing == null || existing.getReadTime() < recentManga.getReadTime()) {
                realList.add(recentManga);
            }
        }
        localStore.saveAll(realList);
    }

    /**
     * Adds only favorites missing locally and never overwrites existing ones. It then waits for
     * the installation push, whose error is rethrown to the caller.
     */
    private void saveFavorites(List<Favorite> favorites) {
        final List<Favorite> realList = new ArrayList<>();
        for (Favorite favorite : favorites) {
            Favorite existing = localStore.convert(favorite.getMangaId(), Favorite.class);
            if (existing == null) {
                realList.add(favorite);
            }
        }
        localStore.saveAll(realList);
        syncFavorites().toBlocking().first();
    }

    /**
     * Asks the service which of the given ids to drop for the app country and removes them in
     * place, so the caller's list is changed and returned. A service failure throws, and the
     * caller then saves nothing.
     */
    private List<RecentManga> filterRemoteRecent(List<RecentManga> recentMangas, List<Integer> mangaList, String appCountry) throws Exception {
        final List<Integer> ignoreList = ServiceLocator.getInstance().getService()
                .getFilteredMangaIds(mangaList, appCountry);

        final Iterator<RecentManga> iterator = recentMangas.iterator();
        while (iterator.hasNext()) {
            if (ignoreList.contains(iterator.next().getMangaId())) {
                iterator.remove();
            }
        }

        return recentMangas;
    }

    /**
     * Same in-place filtering as filterRemoteRecent, applied to favorites.
     */
    private List<Favorite> filterRemoteFavorites(List<Favorite> favorites, List<Integer> mangaList, String appCountry) throws Exception {
        final List<Integer> ignoreList = ServiceLocator.getInstance().getService()
                .getFilteredMangaIds(mangaList, appCountry);

        final Iterator<Favorite> iterator = favorites.iterator();
        while (iterator.hasNext()) {
            if (ignoreList.contains(iterator.next().getMangaId())) {
                iterator.remove();
            }
        }

        return favorites;
    }

    @Override
    public boolean shouldRefreshSocialProfile() {
        // A missing stamp, or the 0 written at logout, reads as 0, so the elapsed time is huge and
        // a refresh is due.
        final long lastRequest = Prefs.getLong("last-request-3rd-party", 0L);
        final long timeElapsed = System.currentTimeMillis() - lastRequest;
        final long INTERVAL_REQUEST_3RD_PARTY = 24 * 60 * 60 * 1000L;

        // The interval is one day, 86,400,000 ms. If the clock is set back below the stamp, the
        // elapsed time is negative and no refresh is due.
        return timeElapsed > INTERVAL_REQUEST_3RD_PARTY;
    }

    private void setLastThirdPartyRequest(long currentTimeMillis) {
        Prefs.putLong("last-request-3rd-party", currentTimeMillis);
    }
}
