/*
 * Passes the MoPub ad source's ads-available callback to NativeAdManager.fillAds, which may move
 * queued ads into the manager's pool; create is the only way to build one.
 */
package unnamed;

import com.mopub.nativeads.NativeAdSource;

final class AdsAvailableListener implements NativeAdSource.AdSourceListener {
    private final NativeAdManager handler;

    private AdsAvailableListener(final NativeAdManager handler) {
        this.handler = handler;
    }

    public static NativeAdSource.AdSourceListener create(final NativeAdManager handler) {
        return new AdsAvailableListener(handler);
    }

    @Override
    public void onAdsAvailable() {
        handler.fillAds();
    }
}
