/*
 * Gives static, typed access to user preferences and remembered app state, mostly as a getter and
 * setter over one Prefs key, with a default passed on every Prefs read. A few values are derived
 * rather than stored as is: search sources are packed into a ";"-separated string, recent searches
 * into a JSON array, the downloads folder falls back to the app's files folders, and the
 * data-usage totals grow by read-then-write. Some methods read system state through
 * App.getContext() instead of Prefs, and the version code is read from a given context's default
 * SharedPreferences.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.zalsavel.mangarock.android.app.App;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The user's settings and the app's remembered state, each under its own key in {@link Prefs}.
 */
public final class AppSettings {

    /**
     * Fixed-size list from Arrays.asList: set works but add or remove throw
     * UnsupportedOperationException, so callers must copy it to change its length.
     */
    public static final List<String> FACEBOOK_READ_PERMISSIONS = Arrays.asList("public_profile", "email");

    /**
     * Returned by getPremiumSku; a constant, not kept in Prefs.
     */
    private static final String PREMIUM_SKU = "com.zalsavel.mangarock.sku_premium";
    /**
     * Upper bound on the list that addRecentSearch stores.
     */
    private static final int MAX_RECENT_SEARCHES = 10;

    private AppSettings() {
    }

    // Start-up and region

    public static boolean isFirstTime() {
        // Default true, so a fresh install reads as first run until setFirstTime(false) is stored.
        return Prefs.getBoolean("is-first-time", true);
    }

    public static void setFirstTime(boolean value) {
        Prefs.putBoolean("is-first-time", value);
    }

    /** The country name the API filters by; "United States" until the country is detected. */
    public static String getAppCountry() {
        return Prefs.getString("app-country", "United States");
    }

    public static void setAppCountry(String value) {
        Prefs.putString("app-country", value);
    }

    public static boolean isUserLocationDetected() {
        // Kept apart from app-country; setting one does not change the other.
        return Prefs.getBoolean("is-user-location-detected", false);
    }

    public static void setUserLocationDetected(boolean value) {
        Prefs.putBoolean("is-user-location-detected", value);
    }

    public static String getAppLanguage() {
        // Falls back to the current default locale's language, e.g. "en", computed on each call,
        // so until a value is stored the result follows locale changes.
        return Prefs.getString("app-language", Locale.getDefault().getLanguage());
    }

    public static void setAppLanguage(String value) {
        Prefs.putString("app-language", value);
    }

    public static int getStartupScreen() {
        return Prefs.getInt("startup-screen", 0);
    }

    public static void setStartupScreen(int value) {
        Prefs.putInt("startup-screen", value);
    }

    /** The version code the upgrade jobs last ran for, read from the given context's store. */
    public static int getVersionCode(Context context) {
        // Reads the context's default SharedPreferences directly, while setVersionCode writes
        // through Prefs; the two meet only if Prefs stores into that same default file. Returns 0
        // when nothing is stored.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("version-code", 0);
    }

    public static void setVersionCode(int value) {
        Prefs.putInt("version-code", value);
    }

    public static long getLastUpdateCheck() {
        return Prefs.getLong("last-update-check", 0L);
    }

    public static void setLastUpdateCheck(long value) {
        Prefs.putLong("last-update-check", value);
    }

    public static int getUpdateMinVersion() {
        return Prefs.getInt("update-min-version", 0);
    }

    public static void setUpdateMinVersion(int value) {
        Prefs.putInt("update-min-version", value);
    }

    public static boolean isInstallNonMarketAppsAllowed() {
        // Reads the system secure setting, not Prefs; only the value 1 counts as allowed, and a
        // missing setting falls back to 0 and so reads false.
        return Settings.Secure.getInt(App.getContext().getContentResolver(),
                Settings.Secure.INSTALL_NON_MARKET_APPS, 0) == 1;
    }

    public static int getNotificationIconResId() {
        // The application's icon resource id from its ApplicationInfo; 0 if the manifest sets
        // none.
        return App.getContext().getApplicationInfo().icon;
    }

    public static Bitmap getAppIconBitmap() {
        // Decodes a fresh Bitmap on every call; BitmapFactory returns null when the icon resource
        // cannot be decoded as a bitmap, as with a vector or adaptive icon.
        return BitmapFactory.decodeResource(App.getContext().getResources(), getNotificationIconResId());
    }

    /** Connect, read and keep-alive timeout of the HTTP clients, in milliseconds. */
    public static int getHttpTimeout() {
        // Default 30000, i.e. 30 seconds.
        return Prefs.getInt("http-timeout", 30000);
    }

    // Search

    /** Source ids for the cross-source search, stored as "3;7;"; empty until the user picks some. */
    public static int[] getSearchingSources() {
        // Pieces are split on ";", so "3;7;" gives 3 and 7; empty pieces such as those from ";;"
        // are skipped, and a non-numeric piece makes Integer.valueOf throw NumberFormatException.
        String value = Prefs.getString("searching-sources", "");
        List<Integer> ids = new ArrayList<>();
        for (String id : value.split(";")) {
            if (!id.isEmpty()) {
                ids.add(Integer.valueOf(id));
            }
        }
        // Copies into a primitive array in stored order; duplicates are kept.
        int[] result = new int[ids.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = ids.get(i);
        }
        return result;
    }

    public static void setSearchingSources(int[] sourceIds) {
        StringBuilder value = new StringBuilder();
        // Null and an empty array both store an empty string, so the next read returns a
        // zero-length array; {3, 7} is stored as "3;7;" with a trailing separator.
        if (sourceIds != null) {
            for (int id : sourceIds) {
                value.append(id).append(';');
            }
        }
        Prefs.putString("searching-sources", value.toString());
    }

    /** The latest searches, newest first. */
    public static List<String> getRecentSearchTexts() {
        List<String> result = new ArrayList<>();
        String value = Prefs.getString("recent-search-texts", null);
        // The null default means no history was ever stored, and the empty list is returned.
        if (value != null) {
            try {
                JSONArray array = new JSONArray(value);
                for (int i = 0; i < array.length(); i++) {
                    result.add(array.getString(i));
                }
            } catch (JSONException e) {
                Logger.getInstance().warnWithThrowable("AppSettings", "Could not read recent searches", e);
            }
        }
        return result;
    }

    /** Null clears the history. */
    public static void setRecentSearchTexts(List<String> texts) {
        // JSONArray serialises the list, e.g. ["a","b"].
        Prefs.putString("recent-search-texts", texts == null ? null : new JSONArray(texts).toString());
    }

    /** Moves the text to the front, keeping at most MAX_RECENT_SEARCHES entries. */
    public static void addRecentSearch(String text) {
        List<String> texts = getRecentSearchTexts();
        // Removes the first equal entry, so repeating a search moves it to the front instead of
        // listing it twice.
        texts.remove(text);
        texts.add(0, text);
        // Example: ten stored plus a new text make eleven; subList(0, 10) drops the oldest, last
        // entry. The view is serialised at once, so no reference to it outlives the call.
        setRecentSearchTexts(texts.size() > MAX_RECENT_SEARCHES ? texts.subList(0, MAX_RECENT_SEARCHES) : texts);
    }

    // Premium and account

    /** Premium is a purchase the server has verified (PurchaseHelper stores the result). */
    public static boolean isPremiumVersion() {
        // Reads only the stored flag; no purchase or server check happens here, and it is false
        // until set.
        return Prefs.getBoolean("verify-purchase-result", false);
    }

    /** Premium users download without the slot limit. */
    public static boolean hasUnlimitedSlots() {
        // Same value as isPremiumVersion; there is no separate slot setting.
        return isPremiumVersion();
    }

    public static String getPremiumSku() {
        return PREMIUM_SKU;
    }

    public static void setPremiumName(String value) {
        Prefs.putString("premium-name", value);
    }

    public static float getPremiumPrice() {
        // 0 until a price is stored; the matching currency defaults to an empty string.
        return Prefs.getFloat("premium-price", 0f);
    }

    public static void setPremiumPrice(float value) {
        Prefs.putFloat("premium-price", value);
    }

    public static String getPremiumCurrency() {
        return Prefs.getString("premium-currency", "");
    }

    public static void setPremiumCurrency(String value) {
        Prefs.putString("premium-currency", value);
    }

    public static String getDevPayload() {
        // Null until a payload is stored; the old-users payload below is a separate key.
        return Prefs.getString("dev-payload", null);
    }

    public static void setDevPayload(String value) {
        Prefs.putString("dev-payload", value);
    }

    public static String getDevPayloadOldUsers() {
        return Prefs.getString("dev-payload-old-users", null);
    }

    public static void setDevPayloadOldUsers(String value) {
        Prefs.putString("dev-payload-old-users", value);
    }

    /** The user id given to the crash reporter, when one was stored. */
    public static String getPuid() {
        return Prefs.getString("puid", null);
    }

    public static boolean isSyncRecentReadManga() {
        // On by default, as are the ad reminder and new-chapter notification switches below.
        return Prefs.getBoolean("sync-recent-read-manga", true);
    }

    public static void setSyncRecentReadManga(boolean value) {
        Prefs.putBoolean("sync-recent-read-manga", value);
    }

    public static boolean isEnableAdReminder() {
        return Prefs.getBoolean("enable-ad-reminder", true);
    }

    public static void setEnableAdReminder(boolean value) {
        Prefs.putBoolean("enable-ad-reminder", value);
    }

    // Favorites and downloads

    public static int getNumberOfLatestFavorites() {
        return Prefs.getInt("number-of-latest-favorites", 0);
    }

    public static void setNumberOfLatestFavorites(int value) {
        Prefs.putInt("number-of-latest-favorites", value);
    }

    public static boolean isFavoriteNotifyNewChap() {
        return Prefs.getBoolean("favorite-notify-new-chap", true);
    }

    public static void setFavoriteNotifyNewChap(boolean value) {
        Prefs.putBoolean("favorite-notify-new-chap", value);
    }

    public static boolean isFavoriteAutoDownloadNewChap() {
        // Off by default, as are all the download switches that follow.
        return Prefs.getBoolean("favorite-auto-download-new-chap", false);
    }

    public static void setFavoriteAutoDownloadNewChap(boolean value) {
        Prefs.putBoolean("favorite-auto-download-new-chap", value);
    }

    public static boolean isDownloadWithWifiOnly() {
        return Prefs.getBoolean("download-with-wifi-only", false);
    }

    public static void setDownloadWithWifiOnly(boolean value) {
        Prefs.putBoolean("download-with-wifi-only", value);
    }

    public static boolean isDownloadWithWifiMaximum() {
        return Prefs.getBoolean("download-with-wifi-maximum", false);
    }

    public static void setDownloadWithWifiMaximum(boolean value) {
        Prefs.putBoolean("download-with-wifi-maximum", value);
    }

    public static boolean isDownloadedAutoDeleteReadChap() {
        return Prefs.getBoolean("downloaded-auto-delete-read-chap", false);
    }

    public static void setDownloadedAutoDeleteReadChap(boolean value) {
        Prefs.putBoolean("downloaded-auto-delete-read-chap", value);
    }

    public static boolean isDownloadedGroupBySources() {
        return Prefs.getBoolean("downloaded-group-by-sources", false);
    }

    public static void setDownloadedGroupBySources(boolean value) {
        Prefs.putBoolean("downloaded-group-by-sources", value);
    }

    public static boolean isDownloadedSortByLatestRead() {
        return Prefs.getBoolean("downloaded-sort-by-latest-read", false);
    }

    public static void setDownloadedSortByLatestRead(boolean value) {
        Prefs.putBoolean("downloaded-sort-by-latest-read", value);
    }

    /** The downloads folder; by default the app's external files folder, else its internal one. */
    public static String getDownloadsStorage() {
        String path = Prefs.getString("downloads-storage", null);
        // TextUtils.isEmpty treats an unset key (null) and a stored empty path alike, so both fall
        // back to the default folder.
        if (TextUtils.isEmpty(path)) {
            // getExternalFilesDir(null) returns null when shared storage is unavailable, hence the
            // internal files folder as the last resort.
            java.io.File dir = App.getContext().getExternalFilesDir(null);
            path = (dir != null ? dir : App.getContext().getFilesDir()).getAbsolutePath();
        }
        // The fallback is not written back, so it is recomputed on each call and can change once
        // shared storage becomes available.
        return path;
    }

    public static void setDownloadsStorage(String path) {
        Prefs.putString("downloads-storage", path);
    }

    public static long getStorageUsed() {
        return Prefs.getLong("storage-used", 0L);
    }

    public static void setStorageUsed(long bytes) {
        Prefs.putLong("storage-used", bytes);
    }

    // Data usage

    public static boolean isSystemDataReduction() {
        return Prefs.getBoolean("system-data-reduction", false);
    }

    public static void setSystemDataReduction(boolean value) {
        Prefs.putBoolean("system-data-reduction", value);
    }

    /** Adds one response's size as received and its original size to the running totals. */
    public static void recordDataSizes(int realSize, int originSize) {
        // Each total is read, added to and written back; the int sizes are widened to long, so
        // totals can grow past the int range. Example: realSize 500 and originSize 2000 raise the
        // two totals by 500 and 2000.
        Prefs.putLong("data-size-real", Prefs.getLong("data-size-real", 0L) + realSize);
        Prefs.putLong("data-size-origin", Prefs.getLong("data-size-origin", 0L) + originSize);
    }

    // Reader

    public static boolean isViewerLockZoom() {
        return Prefs.getBoolean("viewer-lock-zoom", false);
    }

    public static void setViewerLockZoom(boolean value) {
        Prefs.putBoolean("viewer-lock-zoom", value);
    }

    public static boolean isViewerDoubleBackToExit() {
        return Prefs.getBoolean("viewer-double-back-to-exit", false);
    }

    public static void setViewerDoubleBackToExit(boolean value) {
        Prefs.putBoolean("viewer-double-back-to-exit", value);
    }

    public static boolean isViewerAutoDownloadNextChap() {
        // Default true, as are smart reading, webtoon detection, discovery and the slide reading
        // mode; the other reader switches default to false.
        return Prefs.getBoolean("viewer-auto-download-next-chap", true);
    }

    public static void setViewerAutoDownloadNextChap(boolean value) {
        Prefs.putBoolean("viewer-auto-download-next-chap", value);
    }

    public static boolean isViewerSmartReading() {
        return Prefs.getBoolean("viewer-smart-reading", true);
    }

    public static void setViewerSmartReading(boolean value) {
        Prefs.putBoolean("viewer-smart-reading", value);
    }

    public static boolean isViewerWebtoonDetection() {
        return Prefs.getBoolean("viewer-webtoon-detection", true);
    }

    public static void setViewerWebtoonDetection(boolean value) {
        Prefs.putBoolean("viewer-webtoon-detection", value);
    }

    public static boolean isViewerDiscovery() {
        return Prefs.getBoolean("viewer-discovery", true);
    }

    public static void setViewerDiscovery(boolean value) {
        Prefs.putBoolean("viewer-discovery", value);
    }

    public static boolean isViewerVolumeNavigation() {
        return Prefs.getBoolean("viewer-volume-navigation", false);
    }

    public static void setViewerVolumeNavigation(boolean value) {
        Prefs.putBoolean("viewer-volume-navigation", value);
    }

    public static boolean isViewerReverseVolumeButton() {
        return Prefs.getBoolean("viewer-reverse-volume-button", false);
    }

    public static void setViewerReverseVolumeButton(boolean value) {
        Prefs.putBoolean("viewer-reverse-volume-button", value);
    }

    /** True reads left to right. */
    public static boolean isViewerReadingDirection() {
        // Default false, so reading runs right to left until the user changes it.
        return Prefs.getBoolean("viewer-reading-direction", false);
    }

    public static void setViewerReadingDirection(boolean leftToRight) {
        Prefs.putBoolean("viewer-reading-direction", leftToRight);
    }

    /** True is the page-by-page (slide) mode. */
    public static boolean isViewerReadingMode() {
        // Default true, so the slide mode is used until the user picks the other mode.
        return Prefs.getBoolean("viewer-reading-mode", true);
    }

    public static void setViewerReadingMode(boolean slideMode) {
        Prefs.putBoolean("viewer-reading-mode", slideMode);
    }

    /** 0 means none was saved. */
    public static float getViewerBrightness() {
        return Prefs.getFloat("viewer-brightness", 0f);
    }

    public static void setViewerBrightness(float value) {
        Prefs.putFloat("viewer-brightness", value);
    }
}
