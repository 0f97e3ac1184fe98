/*
 * Pools up to eight native ads for a photo viewer in one process-wide instance, filled from two
 * sources: Facebook Audience Network and MoPub. The first getInstance call creates the pool, fires
 * four load rounds and starts a refresh loop that loads again after each AdSettings refresh
 * interval; later calls only rebind the viewer. Loaded ads enter through addAd, which evicts one
 * ad once the pool is full. getAd hands out a random ad attached to the current viewer and prefers
 * ads that are not replaceable. destroy stops the loop and detaches every pooled ad.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeAdSource;
import com.mopub.nativeads.RequestParameters;
import com.zalsavel.mangarock.android.app.App;
import com.zalsavel.mangarock.android.app.R;
import com.zalsavel.mangarock.android.viewer.app.PhotoViewer;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Random;

public class PhotoViewerNativeAdManager {
    private PhotoViewer viewer;


    private List<NativeAd2> ads = new ArrayList<NativeAd2>();
    private static PhotoViewerNativeAdManager instance;
    private boolean loading = false;

    static Logger logger = Logger.getInstance();
    private NativeAdSource adSource;
    private RequestParameters requestParameters;

    private static final Random random = new Random();

    private static int refreshMessage = 1;
    /**
     * Each delivered message loads one more round and then requeues itself, so the loop keeps
     * running until destroy removes the queued message.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            loadAd();
            scheduleRefresh();
        }
    };

    private AdListener listener = new AdListener() {
        @Override
        public void onError(Ad ad, AdError error) {

        }

        @Override
        public void onAdLoaded(Ad ad) {
            // Facebook ads are wrapped and pooled as soon as they load; errors and clicks are
            // ignored.
            addAd(new PhotoViewerAdWrapper((com.facebook.ads.NativeAd)ad));
        }

        @Override
        public void onAdClicked(Ad ad) {

        }
    };

    /**
     * The singleton survives destroy. getInstance keeps returning it and only rebinds the viewer,
     * so the refresh loop restarts only if scheduleRefresh is called again, and isDestroyed stays
     * true.
     */
    public void destroy() {
        handler.removeMessages(refreshMessage, null);
        for (NativeAd2 ad : ads) {
            ad.attach(null);
        }
        viewer = null;
        loading = true;
    }

    public boolean isDestroyed() {
        return loading;
    }

    public void setViewer(PhotoViewer viewer) {
        this.viewer = viewer;
    }

    private PhotoViewerNativeAdManager() {
    }

    /**
     * The MoPub source pulls its queued ads into the pool through loadNativeAds whenever it
     * reports that ads are available. Every request asks for title, text, icon, main image and
     * call-to-action assets.
     */
    private PhotoViewerNativeAdManager(PhotoViewer viewer) {
        this.viewer = viewer;

        if (adSource == null) {
            adSource = new NativeAdSource();
            adSource.setAdSourceListener(new NativeAdSource.AdSourceListener() {
                @Override
                public void onAdsAvailable() {
                    loadNativeAds();
                }
            });
        }
        EnumSet<RequestParameters.NativeAdAsset> desiredAssets = EnumSet.of(
                RequestParameters.NativeAdAsset.TITLE,
                RequestParameters.NativeAdAsset.TEXT,
                RequestParameters.NativeAdAsset.ICON_IMAGE,
                RequestParameters.NativeAdAsset.MAIN_IMAGE,
                RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT
        );
        requestParameters = new RequestParameters.Builder()
                .location(null)
                .keywords("")
                .desiredAssets(desiredAssets)
                .build();

        // Each of the four rounds requests one Facebook ad and one MoPub batch, subject to
        // hasRoomForAd.
        for (int i = 0; i < 4; i++) {
            loadAd();
        }
        scheduleRefresh();
    }

    /**
     * Only the first call constructs the pool and starts loading. Every later call just swaps in
     * the new viewer, which then serves as the context for later loads and getAd attachments.
     */
    public static PhotoViewerNativeAdManager getInstance(PhotoViewer viewer) {
        if (instance == null) {
            instance = new PhotoViewerNativeAdManager(viewer);
        } else {
            instance.setViewer(viewer);
        }
        return instance;
    }

    /**
     * Below eight ads, the new ad is simply appended. At eight, a pooled ad with the same id means
     * the new ad is dropped. Otherwise the victim search starts from the new ad: replaceable ads
     * are chosen over non-replaceable ones, and between two ads of the same kind the lower
     * priority is chosen. Example: a new replaceable ad with priority 3 evicts a replaceable
     * pooled ad with priority 2. If the pooled replaceable ads have priorities 5 and 4 instead,
     * the new ad itself stays the pick and is dropped.
     */
    private void addAd(NativeAd2 ad) {
        if (ads.size() >= 8) {
            NativeAd2 lowestPriority = ad;
            for (NativeAd2 tmpAd : ads) {
                if (tmpAd.getId().equals(ad.getId())){
                    return;
                }
                if (tmpAd != lowestPriority) {
                    if (lowestPriority.isReplaceable()) {
                        if (tmpAd.isReplaceable() && tmpAd.getPriority() < lowestPriority.getPriority()) {
                            lowestPriority = tmpAd;
                        }
                    } else {
                        //lowestPriority is not replaceable
                        if (tmpAd.isReplaceable() || tmpAd.getPriority() < lowestPriority.getPriority()) {
                            lowestPriority = tmpAd;
                        }
                    }
                }
            }

            // The pick is in the pool only if a pooled ad was chosen; if the pick is still the new
            // ad, nothing is released or added.
            if (ads.contains(lowestPriority)) {
                lowestPriority.release();
                ads.remove(lowestPriority);
                ads.add(ad);
            }
        } else {
            ads.add(ad);
        }
    }

    /**
     * A pool of eight still reports room when any pooled ad is replaceable, so loads continue and
     * addAd can swap that ad out.
     */
    private boolean hasRoomForAd() {
        boolean hasRoomForAd = ads.size() < 8;
        if (!hasRoomForAd) {
            for (NativeAd2 ad : ads) {
                if (ad.isReplaceable()) {
                    hasRoomForAd = true;
                    break;
                }
            }
        }
        return hasRoomForAd;
    }

    /**
     * Replaces any queued refresh with one that fires after
     * AdSettings.getViewerNativeAdRefreshRate() milliseconds.
     */
    public void scheduleRefresh() {
        handler.removeMessages(refreshMessage);
        handler.sendEmptyMessageDelayed(refreshMessage, AdSettings.getViewerNativeAdRefreshRate());
    }

    /**
     * Premium users never load ads. Each round requests one Facebook native ad, which is delivered
     * to listener, and one MoPub batch, which arrives through the source's onAdsAvailable; both
     * use the current viewer as their context.
     */
    private void loadAd() {
        if (AppSettings.isPremiumVersion()) {
            return;
        }
        if (hasRoomForAd()) {
            //facebook
            com.facebook.ads.NativeAd ad = new com.facebook.ads.NativeAd(viewer, App.getContext().getString(R.string.facebook_placeholder_id_viewer));
            ad.setAdListener(listener);
            ad.load();
            //mopub
            adSource.loadAds(viewer, "YOUR_NATIVE_AD_UNIT_ID", requestParameters);
        }
    }

    /**
     * First makes ads.size() random draws, which may repeat, and returns the first non-replaceable
     * ad drawn. So with four ads of which only one is non-replaceable, that ad can still be
     * missed. Failing that, an empty pool yields a new FallbackAd, and otherwise a random pooled
     * ad is attached to the viewer and returned.
     */
    public NativeAd2 getAd() {
        NativeAd2 ad;
        for (int i = 0; i < ads.size(); i++) {
            ad = ads.get(random.nextInt(ads.size()));
            if (!ad.isReplaceable()) {
                ad.attach(viewer);
                return ad;
            }
        }

        if (ads.isEmpty()) {
            ad = new FallbackAd(viewer);
        } else {
            ad = ads.get(random.nextInt(ads.size()));
            ad.attach(viewer);
        }
        return ad;
    }

    /**
     * Runs only when a viewer is set and the pool has room, and checks room just once before the
     * loop. It dequeues at most eight MoPub ads, wraps each with the viewer's content view, and
     * stops early when the source runs out; anything left stays queued in the source.
     */
    private void loadNativeAds() {
        if (viewer != null && hasRoomForAd()) {
            NativeAd nativeAd = adSource.dequeueAd();
            int idx = 0;
            while (nativeAd != null && idx < 8) {
                idx++;
                View view = viewer.getWindow().getDecorView().findViewById(android.R.id.content);
                PhotoViewerMoPubAd ad = new PhotoViewerMoPubAd(viewer, nativeAd, view);
                addAd(ad);
                nativeAd = adSource.dequeueAd();
            }
        }
    }
}
