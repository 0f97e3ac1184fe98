package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.util.SparseBooleanArray;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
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

public class AccountRepositoryImpl implements SettingsStore {

    private static final Logger log = LoggerFactory.getInstance();

    private Database localStore;
    private ApiClient userDataApi;

    public AccountRepositoryImpl(Context context) {
        localStore = DatabaseFactory.getInstance(context);
        userDataApi = LoaderFactory.getInstance().getService();
    }

    @Override
    public boolean isEnabled() {
        final ParseUser currentUser = ParseUser.getCurrentUser();
        return (currentUser != null);
    }

    @Override
    public Task<Boolean> isFirstRun() {
        return Task.create(YCallback.getInstance());
    }

    static void performLogOut(Emitter<Boolean> task) {
        final ParseUser currentUser = ParseUser.getCurrentUser();
        if (currentUser == null) {
            task.onNext(false);
            task.onComplete();
            log.logBreadcrumb("user is null");
            return;
        }

        if (ParseFacebookUtils.isLinked(currentUser) && AccessToken.a() != null) {
            final FacebookSessionManager manager = FacebookSessionManager.getInstance();
            manager.logOut();
        }

        ParseUser.logOut();
        KeyValueStore.put("last-request-3rd-party", 0L);
        KeyValueStore.put("facebook-username", (String) null);
        KeyValueStore.put("facebook-avatar", (String) null);
        KeyValueStore.put("twitter-avatar", (String) null);

        ApiClient2.getInstance().getRecentRepository().reset().start().await();

        task.onNext(true);
        task.onComplete();
    }

    @Override
    public Task<Boolean> getStringSetting(String key) {
        return Task.create(KeyCallback.create(key));
    }

    static void replaceDeviceIds(String deviceId, Emitter<Boolean> task) {
        if (task.isCancelled()) {
            return;
        }

        try {
            final ParseUser currentUser = ParseUser.getCurrentUser();
            if (currentUser == null) {
                task.onError(new Exception("Not logged in yet"));
                return;
            }

            final List<String> deviceIds = new ArrayList<>();
            if (deviceId != null) {
                deviceIds.add(deviceId);
            }

            currentUser.put("androidDeviceID", JsonUtils.toJsonArray(deviceIds));
            currentUser.save();

            task.onNext(true);
            task.onComplete();
        } catch (Exception ex) {
            task.onNext(false);
            task.onComplete();
        }
    }

    @Override
    public Task<Boolean> hasSetting(String key) {
        return Task.create(DKeyCallback.create(this, key));
    }

    final void isDeviceRegistered(String deviceId, Emitter<Boolean> task) {
        final ParseUser currentUser = ParseUser.getCurrentUser();
        if (currentUser == null) {
            task.onNext(false);
            task.onComplete();
            return;
        }

        final List<String> deviceIds = getDeviceIds(currentUser);
        task.onNext(deviceIds.contains(deviceId));
        task.onComplete();
    }

    @Override
    public Task<Boolean> isNightMode() {
        return Task.create(XCallback.getInstance());
    }

    static void loadPremiumStatus(Emitter<Boolean> task) {
        final ParseUser currentUser = ParseUser.getCurrentUser();
        if (currentUser == null) {
            task.onNext(false);
        } else {
            task.onNext(currentUser.getBoolean("androidPremium"));
        }
        task.onComplete();
    }

    @Override
    public Task<List<String>> getRecentList() {
        return Task.create(WCallback.getInstance());
    }

    static void loadDeviceIds(Emitter<List<String>> task) {
        final ParseUser currentUser = ParseUser.getCurrentUser();
        if (currentUser == null) {
            task.onNext(null);
            task.onComplete();
            return;
        }

        final List<String> deviceIds;

        final JSONArray jsonArray = currentUser.getJSONArray("androidDeviceID");
        final JSONArray array = jsonArray == null ? new JSONArray() : jsonArray;

        deviceIds = new ArrayList<>(array.length());

        for (int i = 0; i < array.length(); i++) {
            try {
                deviceIds.add(array.getString(i));
            } catch (JSONException ex) {}
        }

        task.onNext(deviceIds);
        task.onComplete();
    }

    @Override
    public Task<Boolean> isKeepScreenOn() {
        return Task.create(VCallback.create(this));
    }

    final void unregisterAllDevices(Emitter<Boolean> task) {
        try {
            getStringSetting(null).start().await();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        isFirstRun().start().await();
        task.onNext(null);
        task.onComplete();
    }

    @Override
    public Task<Boolean> getBoolSetting(final String key) {
        return Task.create(CKeyCallback.create(this, key));
    }

    final void doRegisterDevice(String deviceId, Emitter<Boolean> task) {
        if (task.isCancelled()) {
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
                CountTextFormatter.trackEvent("Parse", "Cloud Code", "getUserInfo", 1);

                final ParseUser parseUser = ParseCloud.callFunction("getUserInfo", new HashMap<String, Object>());
                deviceIds = getDeviceIds(parseUser);
            } catch (Exception ex) {
                deviceIds = getDeviceIds(currentUser);
            }

            if (deviceIds.contains(deviceId)) {
                task.onNext(true);
                task.onComplete();
                return;
            }

            final int MAX_DEVICES = 5;
            if (deviceIds.size() >= MAX_DEVICES) {
                task.onError(new RecentLimitException("Reached maximum number of registered devices"));
                return;
            }

            deviceIds.add(deviceId);
            currentUser.put("androidDeviceID", JsonUtils.toJsonArray(deviceIds));
            currentUser.save();

            task.onNext(true);
            task.onComplete();
        } catch (Exception ex) {
            task.onError(ex);
        }
    }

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
    public Task<Boolean> isAutoRotate() {
        return Task.create(UCallback.getInstance());
    }

    static void setPremiumOnServer(Emitter<Boolean> task) {
        try {
            if (!AppConfig.isPremiumVersion()) {
                task.onNext(false);
                task.onComplete();
                return;
            }

            String token = AppConfig.getDevPayload();
            if (StringUtil.isEmpty(token)) {
                token = AppConfig.getDevPayloadOldUsers();
                if (StringUtil.isEmpty(token)) {
                    token = PremiumStatus.createToken(true);
                    AppConfig.setDevPayloadOldUsers(token);
                }
            }

            if (!PremiumStatus.verifyToken(token)) {
                log.warnWithTag("AccountRepository", "Invalid HMAC");
                task.onError(new Exception("Invalid dev payload!!!"));
                return;
            }

            final Map<String, String> params = new HashMap<>();
            params.put("token", token);

            CountTextFormatter.trackEvent("Parse", "Cloud Code", "setAndroidPremium12", 1);
            ParseCloud.callFunction("setAndroidPremium12", params);

            task.onNext(true);
            task.onComplete();
        } catch (Exception ex) {
            task.onError(ex);
        }
    }

    @Override
    public Task<Boolean> isTapToTurn() {
        return Task.create(TCallback.create(this));
    }

    final void backupUserData(Emitter<Boolean> task) {
        if (task.isCancelled()) {
            return;
        }

        try {
            final ParseUser currentUser = ParseUser.getCurrentUser();
            if (currentUser == null) {
                task.onNext(false);
                task.onComplete();
                return;
            }

            isAutoRotate().start().await();

            // back up recent list as zipped JSON
            final JSONArray zipRecentJson = new JSONArray();
            {
                final int BACKUP_SIZE = 50;

                Cursor cursor = null;
                try {
                    cursor = localStore.queryByTitle(null);
                    cursor.moveToFirst();

                    int count = 0;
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

                final ByteArrayInputStream is = new ByteArrayInputStream(zipRecentJson.toString().getBytes("UTF-8"));
                final byte[] zipRecentData = CountTextFormatter.zipStream(is, "zipRecent");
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
                final byte[] zipFavoriteData = CountTextFormatter.zipStream(is, "zipFavorite");
                currentUser.put("zipFavorite", zipFavoriteData);
            }

            // save viewer settings
            {
                JSONObject jsonObject = currentUser.getJSONObject("androidPersonalizedSettings");
                jsonObject = jsonObject == null ? new JSONObject() : jsonObject;
                jsonObject.put("viewer-double-back-to-exit", AppConfig.isViewerDoubleBackToExit());
                jsonObject.put("viewer-auto-download-next-chap", AppConfig.isViewerAutoDownloadNextChap());
                jsonObject.put("download-with-wifi-only", AppConfig.isDownloadWithWifiOnly());
                jsonObject.put("download-with-wifi-maximum", AppConfig.isDownloadWithWifiMaximum());
                jsonObject.put("startup-screen", AppConfig.getStartupScreen());
                currentUser.put("androidPersonalizedSettings", jsonObject);
            }

            // save last backup timestamp
            currentUser.put("lastBackup", System.currentTimeMillis() / 1000);
            KeyValueStore.put("last-backup-user-data-timestamp", System.currentTimeMillis());
            currentUser.save();

            task.onNext(true);
            task.onComplete();
        } catch (Exception ex) {
            task.onError(ex);
        }
    }

    @Override
    public Task<Boolean> isShowPageNumber() {
        return Task.create(SCallback.create(this));
    }

    final void restoreUserData(Emitter<Boolean> task) {
        if (task.isCancelled()) {
            return;
        }

        try {
            final ParseUser currentUser = ParseUser.getCurrentUser();
            if (currentUser == null) {
                task.onNext(false);
                task.onComplete();
                return;
            }

            // fetch user info from cloud code
            final boolean futureExceptionTriggered;
            final ParseUser parseUser = ParseCloud.callFunction("getUserInfo", new HashMap<String, Object>());
            if (parseUser != null) {
                futureExceptionTriggered = restoreRecentList(parseUser) | restoreFavoriteList(parseUser);
                restoreUserSettings(parseUser);
                KeyValueStore.put("last-backup-user-data-timestamp", System.currentTimeMillis());
            } else {
                futureExceptionTriggered = false;
            }

            if (futureExceptionTriggered) {
                task.onError(new SyncConflictException());
            } else {
                task.onNext(true);
                task.onComplete();
            }
        } catch (Exception ex) {
            task.onError(ex);
        }
    }

    private boolean restoreRecentList(ParseUser parseUser) {
        boolean futureExceptionTriggered = false;
        final String appCountry = AppConfig.getAppCountry();

        // 1. read recent list
        try {
            final byte[] zipRecentBytes = parseUser.getBytes("zipRecent");
            final ByteArrayInputStream zipRecentStream = new ByteArrayInputStream(zipRecentBytes);
            final byte[] jsonRecentBytes = CountTextFormatter.unzipStream(zipRecentStream);
            final String jsonRecentStr = new String(jsonRecentBytes, "UTF-8");
            final JSONArray jsonRecentArray = new JSONArray(jsonRecentStr);
            if (jsonRecentArray.length() > 0) {
                List<RecentManga> recentMangas = new ArrayList<>();

                final List<Integer> fabricatedRecentList = new ArrayList<>();
                for (int i = 0; i < jsonRecentArray.length(); i++) {
                    final JSONObject jsonObject = jsonRecentArray.getJSONObject(i);
                    if (jsonObject != null) {
                        final RecentManga recentManga = new RecentManga().fromParseJson_2(jsonObject);
                        fabricatedRecentList.add(recentManga.getMangaId());
                        recentMangas.add(recentManga);
                    }
                }

                if (!ListUtils.isEmpty(fabricatedRecentList)) {
                    recentMangas = filterRemoteRecent(recentMangas, fabricatedRecentList, appCountry);
                }
                saveRecentManga(recentMangas);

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

    private boolean restoreFavoriteList(ParseUser parseUser) {
        boolean futureExceptionTriggered = false;
        final String appCountry = AppConfig.getAppCountry();

        // 2. read favorite list
        try {
            final byte[] zipFavoritesBytes = parseUser.getBytes("zipFavorite");
            final ByteArrayInputStream zipFavoritesStream = new ByteArrayInputStream(zipFavoritesBytes);
            final byte[] jsonFavoritesBytes = CountTextFormatter.unzipStream(zipFavoritesStream);
            final String jsonFavoritesStr = new String(jsonFavoritesBytes, "UTF-8");
            final JSONArray jsonFavoritesArray = new JSONArray(jsonFavoritesStr);
            if (jsonFavoritesArray.length() > 0) {
                List<Favorite> favorites = new ArrayList<>();

                final List<Integer> fabricatedFavoriteList = new ArrayList<>();
                for (int i = 0; i < jsonFavoritesArray.length(); i++) {
                    final JSONObject jsonObject = jsonFavoritesArray.getJSONObject(i);
                    if (jsonObject != null) {
                        final Favorite favorite = new Favorite().fromParseJson_2(jsonObject);
                        fabricatedFavoriteList.add(favorite.getMangaId());
                        favorites.add(favorite);
                    }
                }

                if (!ListUtils.isEmpty(fabricatedFavoriteList)) {
                    favorites = filterRemoteFavorites(favorites, fabricatedFavoriteList, appCountry);
                }
                saveFavorites(favorites);

                if (!futureExceptionTriggered && favorites.size() < fabricatedFavoriteList.size()) {
                    futureExceptionTriggered = true;
                }

                ApiClient2.getInstance().getLibraryStore().getChapterStore().start().await();
            }
        } catch (Exception ex) {
            log.warnWithTag("Restore", "Failed to restore Favorite!");
            ex.printStackTrace();
        }

        return futureExceptionTriggered;
    }

    private void restoreUserSettings(ParseUser parseUser) {
        // 3. read user settings
        try {
            final JSONObject jsonObject = parseUser.getJSONObject("androidPersonalizedSettings");
            if (jsonObject != null) {
                if (jsonObject.has("viewer-double-back-to-exit")) {
                    AppConfig.setViewerDoubleBackToExit(jsonObject.getBoolean("viewer-double-back-to-exit"));
                }
                if (jsonObject.has("viewer-auto-download-next-chap")) {
                    AppConfig.setViewerAutoDownloadNextChap(jsonObject.getBoolean("viewer-auto-download-next-chap"));
                }
                if (jsonObject.has("download-with-wifi-only")) {
                    AppConfig.setDownloadWithWifiOnly(jsonObject.getBoolean("download-with-wifi-only"));
                }
                if (jsonObject.has("download-with-wifi-maximum")) {
                    AppConfig.setDownloadWithWifiMaximum(jsonObject.getBoolean("download-with-wifi-maximum"));
                }
                if (jsonObject.has("startup-screen")) {
                    AppConfig.setStartupScreen(jsonObject.getInt("startup-screen"));
                }
            }
        } catch (Exception ex) {
            log.warnWithTag("Restore", "Failed to restore Settings!");
            ex.printStackTrace();
        }
    }

    @Override
    public Task<Boolean> isSmoothScroll() {
        return Task.create(RCallback.create(this));
    }

    final void syncFavoritesToInstallation(Emitter<Boolean> task) {
        try {
            final List<Integer> favorites = localStore.getCategoryIds();
            ParseInstallation.getCurrentInstallation().put("favorites", favorites);
            ParseInstallation.getCurrentInstallation().save();

            task.onNext(true);
            task.onComplete();
        } catch (ParseException ex) {
            task.onError(ex);
        }
    }

    @Override
    public Task<Boolean> isFullScreen() {
        return Task.create(QCallback.create(this));
    }

    final void fetchFacebookProfile(Emitter<Boolean> task) {
        if (task.isCancelled()) {
            return;
        }

        final GraphRequest request = GraphRequest.a(AccessToken.a(), ResponseCallback.create(this, task));
        request.i();
    }

    private void onFacebookResponse(Emitter<Boolean> task, JSONObject user, si response) {
        if (user != null) {
            log.logBreadcrumb("request facebook ok");
            final String userId = getStringOrDefault(user, "id", "#id_undefined");
            final String userName = getStringOrDefault(user, "name", "#name_undefined");

            final String userAvatar = "https://graph.facebook.com/" + userId + "/picture?width=200&height=200";
            KeyValueStore.put("facebook-username", userName);
            KeyValueStore.put("facebook-avatar", userAvatar);

            setLastThirdPartyRequest(System.currentTimeMillis());

            task.onNext(true);
        }

        if (response.a() != null) {
            log.recordException("AccountRepository", "request fb error: " + response.a().d(),
                    response.a().f());
            task.onNext(false);
        }

        task.onComplete();
    }

    private String getStringOrDefault(JSONObject obj, String key, String defaultValue) {
        try {
            return obj.getString(key);
        } catch (JSONException ex) {}
        return defaultValue;
    }

    @Override
    public Task<Boolean> removeSetting(String key) {
        return Task.create(KeyedCallback.create(this, key));
    }

    private void fetchTwitterAvatar(String userName, Emitter<Boolean> task) {
        if (task.isCancelled()) {
            return;
        }

        if (userName == null) {
            task.onComplete();
            return;
        }

        try {
            final URL url = new URL("https://api.twitter.com/1.1/users/show.json?screen_name="
                    + URLEncoder.encode(userName, "UTF-8"));
            final HttpGet request = new HttpGet(url.toURI());

            final HttpClient httpclient = new DefaultHttpClient();
            ParseTwitterUtils.getTwitter().signRequest(request);

            final HttpResponse response = httpclient.execute(request);
            final String httpResponse = CountTextFormatter.readStreamToString(new BufferedInputStream(response.getEntity().getContent()));

            final JSONObject jsonObject = new JSONObject(httpResponse);
            final String urlAvatar = jsonObject.getString("profile_image_url");

            KeyValueStore.put("twitter-avatar", urlAvatar);
            setLastThirdPartyRequest(System.currentTimeMillis());

            task.onNext(true);
            task.onComplete();
        } catch (Exception ex) {
            log.recordException("AccountRepository", "make twitter request", ex);
            task.onNext(false);
            task.onComplete();
        }
    }

    @Override
    public Task<String> getUserName() {
        return Task.create(PCallback.getInstance());
    }

    static void fetchUserId(Emitter<String> task) {
        final ParseUser currentUser = ParseUser.getCurrentUser();
        if (currentUser == null) {
            task.onNext(null);
        } else {
            task.onNext(currentUser.getObjectId());
        }
        task.onComplete();
    }

    @Override
    public Task<String> getToken() {
        return Task.create(OCallback.getInstance());
    }

    static void fetchAdvertisingId(Emitter<String> task) {
        try {
            final AdvertisingIdClient.Info advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(App.getContext());
            task.onNext(advertisingIdInfo.getId());
            task.onComplete();
        } catch (IOException
                | aff
                | afg ioEx) {
            task.onError(ioEx);
        }
    }

    @Override
    public Task<Integer> getFontSize() {
        return Task.create(NCallback.create(this));
    }

    final void computeNextSlot(Emitter<Integer> task) {
        final ParseUser currentUser = ParseUser.getCurrentUser();
        int result = 0;
        if (currentUser == null) {
            result = KeyValueStore.get("tap-joy-point", 0);
        } else {
            refreshCountersIfStale();
            result = currentUser.getInt("androidDownloadedSlots");
        }

        task.onNext(result + 1);
        task.onComplete();
    }

    @Override
    public Task<Integer> getBrightness() {
        return Task.create(MCallback.create(this));
    }

    final void computeRemainingSlots(Emitter<Integer> task) {
        final int totalSlots = getFontSize().start().await();
        final int usedSlots = getUsedSlots().start().await();

        final int remaining = Math.max(totalSlots - usedSlots, 0);
        task.onNext(remaining);
        task.onComplete();
    }

    public Task<Integer> getUsedSlots() {
        return Task.create(LCallback.getInstance());
    }

    static void countUniqueManga(Emitter<Integer> task) {
        int usedSlots = 0;
        final SparseBooleanArray mangaMap = new SparseBooleanArray();

        final List<Integer> recentIds = ApiClient2.getInstance().getLibraryStore().getAccountStore().start().await();
        if (recentIds != null) {
            for (int recentId : recentIds) {
                if (!mangaMap.get(recentId)) {
                    usedSlots++;
                    mangaMap.put(recentId, true);
                }
            }
        }

        final List<Integer> favoriteIds = ApiClient2.getInstance().getLibraryStore().getFavoriteMangaIds().start().await();
        if (favoriteIds != null) {
            for (int favoriteId : favoriteIds) {
                if (!mangaMap.get(favoriteId)) {
                    usedSlots++;
                    mangaMap.put(favoriteId, true);
                }
            }
        }

        task.onNext(usedSlots);
        task.onComplete();
    }

    public Task<Boolean> isSyncEnabled() {
        return Task.create(KCallback.getInstance());
    }

    static void checkDataUpToDate(Emitter<Boolean> task) {
        final ParseUser currentUser = ParseUser.getCurrentUser();
        if (currentUser == null || currentUser.getObjectId() == null) {
            task.onNext(false);
            task.onComplete();
            return;
        }

        try {
            final ApiClient endpoint = LoaderFactory.getInstance().getService();
            final boolean value = endpoint.updateLastSync(currentUser.getObjectId(), currentUser.getUpdatedAt());
            task.onNext(value);
            task.onComplete();
        } catch (Exception ex) {
            task.onError(ex);
        }
    }

    @Override
    public Task<Boolean> isVolumeKeys() {
        return Task.create(JCallback.create(this));
    }

    final void fetchCurrentUserIfAllowed(Emitter<Boolean> task) {
        if (!isEnabled() || !isSyncEnabled().start().await()) {
            task.onNext(false);
            task.onComplete();
            return;
        }

        try {
            ParseUser.getCurrentUser().fetch();

            task.onNext(true);
            task.onComplete();
        } catch (ParseException ex) {
            task.onError(ex);
        }
    }

    @Override
    public Task<Integer> getLastPage() {
        return Task.create(ICallback.create(this));
    }

    final void loadRewardCredits(Emitter<Integer> task) {
        int credits = 0;
        final ParseUser currentUser = ParseUser.getCurrentUser();
        if (currentUser != null) {
            refreshCountersIfStale();
            credits = currentUser.getInt("androidRewaredCredits");
        }
        task.onNext(credits);
        task.onComplete();
    }

    @Override
    public Task<Integer> getIntSetting(int key) {
        return Task.create(IndexedCallback.create(this, key));
    }

    private void doAddRewardCredits(int count, Emitter<Integer> task) {
        final ParseUser currentUser = ParseUser.getCurrentUser();
        if (currentUser != null) {
            currentUser.increment("androidRewaredCredits", Integer.valueOf(count));
            try {
                currentUser.save();
                isVolumeKeys().start().await();

                task.onNext(currentUser.getInt("androidRewaredCredits"));
                task.onComplete();
            } catch (ParseException ex) {
                currentUser.saveEventually();
                task.onError(ex);
            }
        } else {
            task.onNext(0);
            task.onComplete();
        }
    }

    @Override
    public Task<Integer> getIntSettingAlt(int key) {
        return Task.create(IndexedACallback.create(this, key));
    }

    final void doAddSlots(int count, Emitter<Integer> task) {
        final ParseUser currentUser = ParseUser.getCurrentUser();
        if (currentUser != null) {
            currentUser.increment("androidDownloadedSlots", Integer.valueOf(count));
            try {
                currentUser.save();
                isVolumeKeys().start().await();

                task.onNext(currentUser.getInt("androidDownloadedSlots"));
                task.onComplete();
            } catch (ParseException ex) {
                currentUser.saveEventually();
                task.onError(ex);
            }
        } else {
            task.onNext(0);
            task.onComplete();
        }
    }

    private long lastRefreshTime = 0;

    private void refreshCountersIfStale() {
        final long timeElapsed = System.currentTimeMillis() - lastRefreshTime;
        if (timeElapsed > 10 * 60 * 1000) {
            lastRefreshTime = System.currentTimeMillis();

            if (isSyncEnabled().start().await()) {
                isVolumeKeys().start().await();
            }
        }
    }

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

    private void saveFavorites(List<Favorite> favorites) {
        final List<Favorite> realList = new ArrayList<>();
        for (Favorite favorite : favorites) {
            Favorite existing = localStore.convert(favorite.getMangaId(), Favorite.class);
            if (existing == null) {
                realList.add(favorite);
            }
        }
        localStore.saveAll(realList);
        isSmoothScroll().start().await();
    }

    private List<RecentManga> filterRemoteRecent(List<RecentManga> recentMangas, List<Integer> mangaList, String appCountry) throws Exception {
        final List<Integer> ignoreList = LoaderFactory.getInstance().getService()
                .getFilteredMangaIds(mangaList, appCountry);

        final Iterator<RecentManga> iterator = recentMangas.iterator();
        while (iterator.hasNext()) {
            if (ignoreList.contains(iterator.next().getMangaId())) {
                iterator.remove();
            }
        }

        return recentMangas;
    }

    private List<Favorite> filterRemoteFavorites(List<Favorite> favorites, List<Integer> mangaList, String appCountry) throws Exception {
        final List<Integer> ignoreList = LoaderFactory.getInstance().getService()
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
    public boolean isLoggedIn() {
        final long lastRequest = KeyValueStore.get("last-request-3rd-party", 0L);
        final long timeElapsed = System.currentTimeMillis() - lastRequest;
        final long INTERVAL_REQUEST_3RD_PARTY = 24 * 60 * 60 * 1000L;

        return timeElapsed > INTERVAL_REQUEST_3RD_PARTY;
    }

    private void setLastThirdPartyRequest(long currentTimeMillis) {
        KeyValueStore.put("last-request-3rd-party", currentTimeMillis);
    }
}
