/*
 * Reads and writes the ad configuration kept in Prefs through static accessors, holding no state
 * of its own. The eleven list and position placements build their keys with the package-private
 * helpers from a fixed prefix, so a writer that uses the same helpers and prefix reaches the same
 * keys; every other setting uses a fixed key, and the house-ad entries append an index to a fixed
 * key stem. Scalar getters pass their default to Prefs: false for switches, 0 for ranges, counts
 * and rates, null for house-ad text, with the exceptions noted at their getters.
 */
package unnamed;

import java.util.List;

/**
 * Ad placements and ad settings from the app config (written by AdConfigRepository), kept in
 * {@link Prefs}. Every ad is off until a config has enabled it. A native placement with prefix P
 * keeps P + "enabled", P + "range-begin", P + "range-end", P + "first-position" and P + "positions".
 */
public final class AdSettings {

    /**
     * Private so the class cannot be instantiated; all members are static.
     */
    private AdSettings() {
    }

    /**
     * The prefixes already end in a hyphen and the helpers add none, so
     * enabledKey("ac-recent-native-") gives "ac-recent-native-enabled".
     */
    static String enabledKey(String prefix) {
        return prefix + "enabled";
    }

    /**
     * With prefix "ac-favorites-native-" this gives "ac-favorites-native-range-begin"; rangeEndKey
     * differs only in its last word.
     */
    static String rangeBeginKey(String prefix) {
        return prefix + "range-begin";
    }

    static String rangeEndKey(String prefix) {
        return prefix + "range-end";
    }

    static String firstPosKey(String prefix) {
        return prefix + "first-position";
    }

    /**
     * Gives the key of a placement's list of fixed positions, e.g. "ac-recent-native-positions";
     * the three position getters below read through it.
     */
    static String positionsKey(String prefix) {
        return prefix + "positions";
    }

    // Native placements in lists: enabled, and the rows between which ads go (as "linesToShow")

    public static boolean isAllMangaNativeEnabled() {
        // Switch and range are separate keys: a placement whose switch is on but whose range was
        // never stored reads begin 0 and end 0, and a stored range is still returned while the
        // switch is off.
        return Prefs.getBoolean(enabledKey("ac-all-manga-native-"), false);
    }

    public static int getAllMangaNativeRangeBegin() {
        // Begin and end are returned as stored; nothing here checks that begin is not greater than
        // end or that either is non-negative.
        return Prefs.getInt(rangeBeginKey("ac-all-manga-native-"), 0);
    }

    public static int getAllMangaNativeRangeEnd() {
        return Prefs.getInt(rangeEndKey("ac-all-manga-native-"), 0);
    }

    public static boolean isFeaturedForYouNativeEnabled() {
        // Same three-key pattern as the all-manga placement; only the prefix differs, so adding a
        // placement means one more prefix and three getters.
        return Prefs.getBoolean(enabledKey("ac-featured-for-you-native-"), false);
    }

    public static int getFeaturedForYouNativeRangeBegin() {
        return Prefs.getInt(rangeBeginKey("ac-featured-for-you-native-"), 0);
    }

    public static int getFeaturedForYouNativeRangeEnd() {
        return Prefs.getInt(rangeEndKey("ac-featured-for-you-native-"), 0);
    }

    public static boolean isFeaturedPopularNativeEnabled() {
        // Nothing is cached here; each call goes to Prefs.
        return Prefs.getBoolean(enabledKey("ac-featured-popular-native-"), false);
    }

    public static int getFeaturedPopularNativeRangeBegin() {
        return Prefs.getInt(rangeBeginKey("ac-featured-popular-native-"), 0);
    }

    public static int getFeaturedPopularNativeRangeEnd() {
        return Prefs.getInt(rangeEndKey("ac-featured-popular-native-"), 0);
    }

    public static boolean isFeaturedRightNowNativeEnabled() {
        return Prefs.getBoolean(enabledKey("ac-featured-right-now-native-"), false);
    }

    public static int getFeaturedRightNowNativeRangeBegin() {
        return Prefs.getInt(rangeBeginKey("ac-featured-right-now-native-"), 0);
    }

    public static int getFeaturedRightNowNativeRangeEnd() {
        return Prefs.getInt(rangeEndKey("ac-featured-right-now-native-"), 0);
    }

    public static boolean isLatestUpdatesNativeEnabled() {
        // The prefix must match the one the writer used character for character; a differing
        // prefix reads only the defaults.
        return Prefs.getBoolean(enabledKey("ac-lastest-updates-native-"), false);
    }

    public static int getLatestUpdatesNativeRangeBegin() {
        return Prefs.getInt(rangeBeginKey("ac-lastest-updates-native-"), 0);
    }

    public static int getLatestUpdatesNativeRangeEnd() {
        return Prefs.getInt(rangeEndKey("ac-lastest-updates-native-"), 0);
    }

    public static boolean isMangaInfoChapterListNativeEnabled() {
        // Chapter-list placement of the manga info screen; unset, it reads as disabled with a 0 to
        // 0 range like the others.
        return Prefs.getBoolean(enabledKey("ac-manga-info-chapter-list-native-"), false);
    }

    public static int getMangaInfoChapterListNativeRangeBegin() {
        return Prefs.getInt(rangeBeginKey("ac-manga-info-chapter-list-native-"), 0);
    }

    public static int getMangaInfoChapterListNativeRangeEnd() {
        return Prefs.getInt(rangeEndKey("ac-manga-info-chapter-list-native-"), 0);
    }

    public static boolean isDownloadedNativeEnabled() {
        return Prefs.getBoolean(enabledKey("ac-downloaded-native-"), false);
    }

    public static int getDownloadedNativeRangeBegin() {
        return Prefs.getInt(rangeBeginKey("ac-downloaded-native-"), 0);
    }

    public static int getDownloadedNativeRangeEnd() {
        return Prefs.getInt(rangeEndKey("ac-downloaded-native-"), 0);
    }

    public static boolean isFavoritesNativeEnabled() {
        return Prefs.getBoolean(enabledKey("ac-favorites-native-"), false);
    }

    public static int getFavoritesNativeRangeBegin() {
        return Prefs.getInt(rangeBeginKey("ac-favorites-native-"), 0);
    }

    public static int getFavoritesNativeRangeEnd() {
        return Prefs.getInt(rangeEndKey("ac-favorites-native-"), 0);
    }

    // Native placements at fixed positions (as "positionsToShow")

    public static boolean isMangaInfoRelatedMoreNativeEnabled() {
        // Position placements have only a switch and a positions list; they keep no range keys.
        return Prefs.getBoolean(enabledKey("ac-manga-info-related-more-native-"), false);
    }

    public static List<Integer> getMangaInfoRelatedMoreNativePositions() {
        // No default is passed, so for an unset key the result is whatever Prefs.getIntList gives;
        // the list is handed to the caller as returned.
        return Prefs.getIntList(positionsKey("ac-manga-info-related-more-native-"));
    }

    public static boolean isRecentNativeEnabled() {
        return Prefs.getBoolean(enabledKey("ac-recent-native-"), false);
    }

    public static List<Integer> getRecentNativePositions() {
        return Prefs.getIntList(positionsKey("ac-recent-native-"));
    }

    public static boolean isYouMightLikeNativeEnabled() {
        return Prefs.getBoolean(enabledKey("ac-you-might-like-native-"), false);
    }

    public static List<Integer> getYouMightLikeNativePositions() {
        return Prefs.getIntList(positionsKey("ac-you-might-like-native-"));
    }

    // Banner, interstitial, rewarded video, reader native ads and offer walls

    public static boolean isBannerAdEnabled() {
        // From here on keys are fixed strings rather than prefix-built, and most settings pair a
        // setter with their getter.
        return Prefs.getBoolean("ac-banner-enabled", false);
    }

    public static void setBannerAdEnabled(boolean value) {
        Prefs.putBoolean("ac-banner-enabled", value);
    }

    public static void setBannerAdRefreshRate(int value) {
        Prefs.putInt("ac-banner-refresh-rate", value);
    }

    public static boolean isInterAdEnabled() {
        return Prefs.getBoolean("ac-inter-enabled", false);
    }

    public static void setInterAdEnabled(boolean value) {
        Prefs.putBoolean("ac-inter-enabled", value);
    }

    /**
     * Stored as a float with default 0, so a device that never received a config reads a zero show
     * rate.
     */
    public static float getInterAdShowRate() {
        return Prefs.getFloat("ac-inter-show-rate", 0f);
    }

    public static void setInterAdShowRate(float value) {
        Prefs.putFloat("ac-inter-show-rate", value);
    }

    public static void setInterAdMinTotalSessions(int value) {
        Prefs.putInt("ac-inter-min-total-sessions", value);
    }

    public static boolean isVideoAdEnabled() {
        return Prefs.getBoolean("ac-video-enabled", false);
    }

    public static void setVideoAdEnabled(boolean value) {
        Prefs.putBoolean("ac-video-enabled", value);
    }

    public static int getVideoAdConversionRate() {
        // Default 1, not 0, when no config has stored a value.
        return Prefs.getInt("ac-video-conversion-rate", 1);
    }

    public static void setVideoAdConversionRate(int value) {
        Prefs.putInt("ac-video-conversion-rate", value);
    }

    public static boolean isViewerNativeAdEnabled() {
        return Prefs.getBoolean("ac-viewer-native-enabled", false);
    }

    public static void setViewerNativeAdEnabled(boolean value) {
        Prefs.putBoolean("ac-viewer-native-enabled", value);
    }

    public static int getViewerNativeAdPageShow() {
        // Default 10 when unset; the value is returned without bounds checks.
        return Prefs.getInt("ac-viewer-native-page-show", 10);
    }

    public static void setViewerNativeAdPageShow(int value) {
        Prefs.putInt("ac-viewer-native-page-show", value);
    }

    public static int getViewerNativeAdRefreshRate() {
        // Default 30000 when unset.
        return Prefs.getInt("ac-viewer-native-refresh-rate", 30000);
    }

    public static void setViewerNativeAdRefreshRate(int value) {
        Prefs.putInt("ac-viewer-native-refresh-rate", value);
    }

    public static float getViewerNativeAdShowRate() {
        // Float, 0 when unset, like the interstitial show rate.
        return Prefs.getFloat("ac-viewer-native-show-rate", 0f);
    }

    public static void setViewerNativeAdShowRate(float value) {
        Prefs.putFloat("ac-viewer-native-show-rate", value);
    }

    public static boolean isOfferwallTapjoyEnabled() {
        // Two independent offer-wall switches, each off by default.
        return Prefs.getBoolean("ac-offerwall-tapjoy-enabled", false);
    }

    public static void setOfferwallTapjoyEnabled(boolean value) {
        Prefs.putBoolean("ac-offerwall-tapjoy-enabled", value);
    }

    public static boolean isOfferwallSupersonicEnabled() {
        return Prefs.getBoolean("ac-offerwall-supersonic-enabled", false);
    }

    public static void setOfferwallSupersonicEnabled(boolean value) {
        Prefs.putBoolean("ac-offerwall-supersonic-enabled", value);
    }

    // House ads: the bottom-bar banners ("localBottomBar") and native ads ("localNative")

    public static int getLadBbLength() {
        // The count is stored apart from the entries: setting it neither writes nor clears indexed
        // keys, so the writer keeps count and entries in step.
        return Prefs.getInt("lad-bb-length", 0);
    }

    public static void setLadBbLength(int value) {
        Prefs.putInt("lad-bb-length", value);
    }

    public static String getLadBbAppLink(int index) {
        // Appends the index to the key stem, so index 2 reads "lad-bb-app-link-2"; the null
        // default means a missing entry comes back as null.
        return Prefs.getString("lad-bb-app-link-" + index, null);
    }

    public static void setLadBbAppLink(int index, String value) {
        Prefs.putString("lad-bb-app-link-" + index, value);
    }

    public static String getLadBbBannerUrl(int index) {
        // Same indexing as the app link; a banner whose entry was never written returns null.
        return Prefs.getString("lad-bb-banner-url-" + index, null);
    }

    public static void setLadBbBannerUrl(int index, String value) {
        Prefs.putString("lad-bb-banner-url-" + index, value);
    }

    public static int getLadNativeLength() {
        // Count of native house ads, stored apart from their seven indexed fields below; 0 when
        // unset.
        return Prefs.getInt("lad-native-length", 0);
    }

    public static void setLadNativeLength(int value) {
        Prefs.putInt("lad-native-length", value);
    }

    public static String getLadNativeAppLink(int index) {
        // Each native house ad is spread over seven keys sharing one index, e.g. index 0 uses
        // "lad-native-app-link-0" and "lad-native-cta-0"; each field is read and written on its
        // own.
        return Prefs.getString("lad-native-app-link-" + index, null);
    }

    public static void setLadNativeAppLink(int index, String value) {
        Prefs.putString("lad-native-app-link-" + index, value);
    }

    public static String getLadNativeBannerUrl(int index) {
        return Prefs.getString("lad-native-banner-url-" + index, null);
    }

    public static void setLadNativeBannerUrl(int index, String value) {
        Prefs.putString("lad-native-banner-url-" + index, value);
    }

    public static String getLadNativeContext(int index) {
        // Null when the entry at that index was never written, as for every indexed getter here.
        return Prefs.getString("lad-native-context-" + index, null);
    }

    public static void setLadNativeContext(int index, String value) {
        Prefs.putString("lad-native-context-" + index, value);
    }

    public static String getLadNativeCta(int index) {
        return Prefs.getString("lad-native-cta-" + index, null);
    }

    public static void setLadNativeCta(int index, String value) {
        Prefs.putString("lad-native-cta-" + index, value);
    }

    public static String getLadNativeIconUrl(int index) {
        return Prefs.getString("lad-native-icon-url-" + index, null);
    }

    public static void setLadNativeIconUrl(int index, String value) {
        Prefs.putString("lad-native-icon-url-" + index, value);
    }

    public static String getLadNativeText(int index) {
        // "lad-native-text-" and "lad-native-title-text-" differ before the index, so the body
        // text and the title text of an ad never share a key.
        return Prefs.getString("lad-native-text-" + index, null);
    }

    public static void setLadNativeText(int index, String value) {
        Prefs.putString("lad-native-text-" + index, value);
    }

    public static String getLadNativeTitleText(int index) {
        return Prefs.getString("lad-native-title-text-" + index, null);
    }

    public static void setLadNativeTitleText(int index, String value) {
        Prefs.putString("lad-native-title-text-" + index, value);
    }
}
