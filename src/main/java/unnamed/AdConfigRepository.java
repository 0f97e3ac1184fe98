/*
 * Fetches a remote JSON config on subscription, writes its values into app, proxy and ad settings
 * stores, then preloads promo images. loadAdConfig wraps the work in an Observable whose action
 * calls back into refreshConfig, so nothing runs until a subscriber arrives, and the work runs
 * again for each subscriber. refreshConfig consults the rate limiter, fetches, and hands the
 * object to applyConfig, which applies proxy values before ad values. It reports true, false or
 * the first exception. Settings written before an exception stay written.
 */
package unnamed;

import android.content.Context;

import com.zalsavel.mangarock.android.app.App;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import rx.Observable;
import rx.Subscriber;
import com.bumptech.glide.Glide;

public class AdConfigRepository implements AdConfigSource {

    /**
     * Shared by every instance and used only for the image preload log lines.
     */
    private static final Logger log = Logger.getInstance();
    /**
     * Source of the config object, obtained once per repository instance from the service locator.
     */
    private MangaService remoteConfig = ServiceLocator.getInstance().getService();
    /**
     * Decides whether a non-forced refresh may fetch.
     */
    private RateLimiter adConfigCache;

    public AdConfigRepository(Context context) {
        // The window is 24 * 60 * 60L = 86400; the last factor is a long literal, so the product
        // is a long.
        adConfigCache = new RateLimiter("ad-config", 24 * 60 * 60L);
    }

    /**
     * Defers all work to subscription time; each subscribe runs one refreshConfig on the
     * subscribing thread.
     */
    @Override
    public Observable<Boolean> loadAdConfig(boolean forceRefresh) {
        return Observable.create(AdConfigLoadAction.create(this, forceRefresh));
    }

    // Fetches the config only when the rate limiter allows it or a refresh is forced
    final void refreshConfig(boolean forceRefresh, Subscriber emitter) {
        try {
            // allowRequest is evaluated first, so it is called on every subscription even when
            // forceRefresh is true; a forced refresh fetches regardless of its answer.
            if (adConfigCache.allowRequest() || forceRefresh) {
                // Any failure here or in applyConfig, including a missing required key such as
                // localBottomBar, falls to the catch and becomes onError.
                JSONObject config = remoteConfig.getConfig();
                applyConfig(config);
                // true means the config was fetched and applied.
                emitter.onNext(true);
                emitter.onCompleted();
            } else {
                // false means the limiter refused and nothing was fetched or changed.
                emitter.onNext(false);
                emitter.onCompleted();
            }
        } catch (Exception ex) {
            emitter.onError(ex);
        }
    }

    private static void applyConfig(JSONObject config) throws JSONException {
        // Proxy values go first, so an exception there stops before any ad setting is touched.
        applyProxyConfig(config);
        applyAdSettings(config);
    }

    private static void applyProxyConfig(JSONObject config) throws JSONException {
        // The opt getters do not throw on a missing key: strings fall back to the empty string and
        // optDouble to NaN, which the cast keeps as a float NaN.
        AppSettings.setPremiumName(config.optString("appPremiumName"));
        AppSettings.setPremiumPrice((float) config.optDouble("appPrice"));
        AppSettings.setPremiumCurrency(config.optString("appPriceCurrency"));
        // The proxy stays enabled unless the config explicitly says false.
        ProxySettings.setGoogleProxyEnabled(config.optBoolean("googleProxyEnable", true));
        ProxySettings.setGoogleProxyAuth(config.optString("googleProxyAuth"));
        ProxySettings.setGoogleProxyTokenSuffix(config.optString("googleProxyTokenSuffix"));
        if (config.has("googleProxyAddresses")) {
            JSONArray proxies = config.getJSONArray("googleProxyAddresses");
            // A set drops repeats, so [a, a, b] stores two addresses; the stored addresses are
            // replaced only when the key is present.
            Set<String> proxyAddresses = new HashSet<>(proxies.length());
            for (int i = 0; i < proxies.length(); i++) {
                proxyAddresses.add(proxies.getString(i));
            }
            ProxySettings.setGoogleProxyAddrs(proxyAddresses);
        }
        if (config.has("googleProxyHeaders")) {
            JSONObject headers = config.getJSONObject("googleProxyHeaders");
            // Each header value is read through getString; a JSONException here aborts the whole
            // apply.
            Map<String, String> headerMap = new HashMap<>(headers.length());
            Iterator<String> keys = headers.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String value = headers.getString(key);
                headerMap.put(key, value);
            }
            ProxySettings.setGoogleProxyHeaders(headerMap);
        }
    }

    private static void applyAdSettings(JSONObject config) throws JSONException {
        // Line-range placements each read enable, linesToShow and firstPosition under their own
        // key prefix.
        applyPlacement(config, "allMangaNative", "ac-all-manga-native-");
        applyPlacement(config, "featuredForYouNative", "ac-featured-for-you-native-");
        applyPlacement(config, "featuredPopularNative", "ac-featured-popular-native-");
        applyPlacement(config, "featuredRightNowNative", "ac-featured-right-now-native-");
        applyPlacement(config, "latestUpdatesNative", "ac-lastest-updates-native-");
        applyPlacement(config, "mangaInfoChapterListNative", "ac-manga-info-chapter-list-native-");
        applyPlacement(config, "downloadedNative", "ac-downloaded-native-");
        applyPlacement(config, "favoritesNative", "ac-favorites-native-");
        // Position-list placements store an explicit list of slots instead of a line range.
        applyPositionPlacement(config, "mangaInfoRelatedMoreNative", "ac-manga-info-related-more-native-");
        applyPositionPlacement(config, "recentNative", "ac-recent-native-");
        applyPositionPlacement(config, "youMightLikeNative", "ac-you-might-like-native-");
        // When a section key exists, every field read inside it is required; a missing one throws
        // and ends the refresh with onError.
        if (config.has("bannerAds")) {
            AdSettings.setBannerAdEnabled(config.getJSONObject("bannerAds").getBoolean("enable"));
            AdSettings.setBannerAdRefreshRate(config.getJSONObject("bannerAds").getInt("refreshRate"));
        }
        if (config.has("interstitialAds")) {
            AdSettings.setInterAdEnabled(config.getJSONObject("interstitialAds").getBoolean("enable"));
            AdSettings.setInterAdShowRate((float) config.getJSONObject("interstitialAds").getDouble("showRate"));
            AdSettings.setInterAdMinTotalSessions(config.getJSONObject("interstitialAds").getInt("minTotalSessionsTime"));
        }
        if (config.has("rewardedVideo")) {
            AdSettings.setVideoAdEnabled(config.getJSONObject("rewardedVideo").getBoolean("enable"));
            AdSettings.setVideoAdConversionRate(config.getJSONObject("rewardedVideo").getInt("conversionRate"));
        }
        if (config.has("viewerNative")) {
            AdSettings.setViewerNativeAdEnabled(config.getJSONObject("viewerNative").getBoolean("enable"));
            AdSettings.setViewerNativeAdPageShow(config.getJSONObject("viewerNative").getInt("pagesToShow"));
            AdSettings.setViewerNativeAdRefreshRate(config.getJSONObject("viewerNative").getInt("refreshRate"));
            AdSettings.setViewerNativeAdShowRate((float) config.getJSONObject("viewerNative").getDouble("showRate"));
        }
        if (config.has("offerWall")) {
            // Each offer wall entry is optional on its own, unlike the enable field inside it.
            JSONObject offerWall = config.getJSONObject("offerWall");
            if (offerWall.has("TapJoy")) {
                AdSettings.setOfferwallTapjoyEnabled(offerWall.getJSONObject("TapJoy").getBoolean("enable"));
            }
            if (offerWall.has("SuperSonic")) {
                AdSettings.setOfferwallSupersonicEnabled(offerWall.getJSONObject("SuperSonic").getBoolean("enable"));
            }
        }
        // Collects URLs for preloading, which starts only after all settings are written.
        List<String> bannerUrls = new ArrayList<>();
        // getJSONArray throws when the key is missing, so both localBottomBar and localNative are
        // required for the refresh to succeed.
        JSONArray localBottomBar = config.getJSONArray("localBottomBar");
        // The length is stored before the indexed values, and the loop fills indexes 0 to length -
        // 1.
        AdSettings.setLadBbLength(localBottomBar.length());
        for (int i = 0; i < localBottomBar.length(); i++) {
            JSONObject lbb = localBottomBar.getJSONObject(i);
            String bannerUrl = lbb.getString("bannerUrl");
            // URLs ending in .html are stored but not preloaded as images; entries a.png and
            // b.html preload only a.png.
            if (!bannerUrl.endsWith(".html")) {
                bannerUrls.add(bannerUrl);
            }
            AdSettings.setLadBbAppLink(i, lbb.getString("appLink"));
            AdSettings.setLadBbBannerUrl(i, bannerUrl);
        }
        JSONArray localNative = config.getJSONArray("localNative");
        AdSettings.setLadNativeLength(localNative.length());
        for (int i = 0; i < localNative.length(); i++) {
            JSONObject ln = localNative.getJSONObject(i);
            String bannerUrl = ln.getString("bannerUrl");
            String iconUrl = ln.getString("iconUrl");
            // Both the banner and the icon of every native entry are preloaded.
            bannerUrls.add(bannerUrl);
            bannerUrls.add(iconUrl);
            AdSettings.setLadNativeAppLink(i, ln.getString("appLink"));
            AdSettings.setLadNativeBannerUrl(i, bannerUrl);
            AdSettings.setLadNativeContext(i, ln.getString("context"));
            AdSettings.setLadNativeCta(i, ln.getString("cta"));
            AdSettings.setLadNativeIconUrl(i, iconUrl);
            AdSettings.setLadNativeText(i, ln.getString("promoText"));
            AdSettings.setLadNativeTitleText(i, ln.getString("titleText"));
        }
        // Each get() blocks until that URL is loaded at its original size (-1, -1), so images load
        // one at a time on the calling thread.
        for (String bannerUrl : bannerUrls) {
            try {
                Glide.with(App.getContext())
                        .load(bannerUrl)
                        .into(-1, -1)
                        .get();
                log.debugWithTag("AppConfigRepository", "Pre-downloaded image at " + bannerUrl);
            } catch (InterruptedException | ExecutionException e) {
                log.warnWithTag("AppConfigRepository", "Could not preload image at " + bannerUrl);
                // A failed load is logged and skipped, but an interrupt restores the thread's
                // interrupt flag and stops preloading the remaining URLs.
                if (e instanceof InterruptedException) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }
    }

    /**
     * An absent config key leaves the stored values untouched; each of the three fields is written
     * only when present.
     */
    private static void applyPlacement(JSONObject camp, String configKey, String settingKeyPrefix) throws JSONException {
        if (camp.has(configKey)) {
            JSONObject placement = camp.getJSONObject(configKey);
            if (placement.has("enable")) {
                boolean enable = placement.getBoolean("enable");
                Prefs.putBoolean(AdSettings.enabledKey(settingKeyPrefix), enable);
            }
            if (placement.has("linesToShow")) {
                String liToS = placement.getString("linesToShow");
                // For linesToShow 3-7 the stored range is begin 3, end 7.
                int[] range = parseLinePair(liToS);
                Prefs.putInt(AdSettings.rangeBeginKey(settingKeyPrefix), range[0]);
                Prefs.putInt(AdSettings.rangeEndKey(settingKeyPrefix), range[1]);
            }
            if (placement.has("firstPosition")) {
                int firstPosition = placement.getInt("firstPosition");
                Prefs.putInt(AdSettings.firstPosKey(settingKeyPrefix), firstPosition);
            }
        }
    }

    private static void applyPositionPlacement(JSONObject camp, String configKey, String settingKeyPrefix) throws JSONException {
        if (camp.has(configKey)) {
            JSONObject manga = camp.getJSONObject(configKey);
            if (manga.has("enable")) {
                boolean enable = manga.getBoolean("enable");
                Prefs.putBoolean(AdSettings.enabledKey(settingKeyPrefix), enable);
            }
            if (manga.has("positionsToShow")) {
                JSONArray positions = manga.getJSONArray("positionsToShow");
                // Order is kept: positionsToShow [2, 8, 15] is stored as the list 2, 8, 15,
                // replacing any earlier list.
                ArrayList<Integer> posList = new ArrayList<>(positions.length());
                for (int i = 0; i < positions.length(); i++) {
                    int pos = positions.getInt(i);
                    posList.add(pos);
                }
                Prefs.putIntList(AdSettings.positionsKey(settingKeyPrefix), posList);
            }
        }
    }

    private static int[] parseLinePair(String liToS) {
        // Splits on every hyphen, so 3-7 gives [3, 7]; a value with no hyphen gives one element
        // and split[1] throws ArrayIndexOutOfBoundsException, and non-digits throw
        // NumberFormatException, both reaching refreshConfig's catch.
        String[] split = liToS.split("-");
        return new int[]{Integer.parseInt(split[0]), Integer.parseInt(split[1])};
    }
}
