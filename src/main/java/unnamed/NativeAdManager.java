/*
 * Keeps one process-wide pool of at most eight native ad presenters, filled by Facebook and MoPub
 * loaders and shown in the attached activity. onActivityResume creates the instance, re-renders
 * the pooled ads, tops up requests and starts a repeating load timer. onActivityPause renders the
 * ads with no context and stops the timer. getAd returns a pooled ad or a house ad only between
 * those two calls, and null otherwise.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeAdSource;
import com.mopub.nativeads.RequestParameters;
import com.zalsavel.mangarock.android.app.App;
import com.zalsavel.mangarock.android.app.R;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Random;

public class NativeAdManager {
    private static final Logger LOG = Logger.builder().tag("NativeAdHandler").build();
    private static NativeAdManager sInstance;
    private static boolean sResumed = false;
    private static final Random RANDOM = new Random();
    private static int MSG_LOAD_ADS = 1;
    private List<BaseCardItem> mAds = new ArrayList<>();
    private boolean mPending = false;
    /**
     * The no-arg Handler binds to the looper of the thread that builds the instance, so
     * onActivityResume must first run on a thread with a looper. Each message requests an ad and
     * schedules the next one, repeating until detach removes it.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            requestAd();
            scheduleLoad();
        }
    };
    com.facebook.ads.NativeAd mAdLoader;
    Activity mActivity;
    private AdListener mAdListener = new AdListener() {
        @Override
        public void onError(Ad ad, AdError adError) {}

        @Override
        public void onAdLoaded(Ad ad) {
            addAd(new NativeAdPresenter(mActivity, ad));
        }

        @Override
        public void onAdClicked(Ad ad) {}
    };
    NativeAdSource mAdSource = new NativeAdSource();
    private RequestParameters mRequestParameters;

    private static void ensureInstance(){
        if (sInstance == null){
            sInstance = new NativeAdManager();
        }
    }

    public static void onActivityResume(Activity activity) {
        ensureInstance();
        sResumed = true;
        sInstance.attach(activity);
    }

    public static void onActivityPause() {
        sResumed = false;
        if (sInstance != null){
            sInstance.detach();
        }
    }

    public static BaseCardItem getAd() {
        if (sResumed && sInstance != null) {
            return sInstance.pickAd();
        }
        LOG.error(new IllegalStateException("Must call onActivityResume before use"), "Must call onActivityResume before use");
        return null;
    }

    private NativeAdManager() {
        mAdSource.setAdSourceListener(AdsAvailableListener.create(this));

        EnumSet<RequestParameters.NativeAdAsset> desiredAssets = EnumSet.of(
                RequestParameters.NativeAdAsset.TITLE,
                RequestParameters.NativeAdAsset.TEXT,
                RequestParameters.NativeAdAsset.ICON_IMAGE,
                RequestParameters.NativeAdAsset.MAIN_IMAGE,
                RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT);
        mRequestParameters = new RequestParameters.Builder()
                .location(null)
                .keywords("")
                .desiredAssets(desiredAssets)
                .build();
    }

    final void fillAds() {
        addDequeuedAds();
    }

    private void attach(Activity activity) {
        mActivity = activity;
        for (BaseCardItem ad: mAds){
            ad.render(activity);
        }

        // Issues one request for each missing ad up to four and leaves the rest to the timer;
        // requests do nothing when recent native ads are enabled.
        for (int i = mAds.size(); i < 4; i++) {
            requestAd();
        }

        scheduleLoad();
    }

    private void detach() {
        for (BaseCardItem ad: mAds){
            ad.render((Context) null);
        }
        mActivity = null;
        mHandler.removeMessages(MSG_LOAD_ADS, null);
    }

    private void addAd(BaseCardItem ad) {
        // At capacity a new ad only replaces the least wanted entry. An ad whose id is already
        // pooled is dropped, attached ads are picked as victims before unattached ones, and among
        // equals the smaller span size loses. If the new ad is itself the least wanted, nothing
        // changes: a full pool of unattached span-2 ads rejects a new unattached span-2 ad. Below
        // capacity, ads are appended with no duplicate check.
        if (mAds.size() >= 8) {
            BaseCardItem worst = ad;
            for (BaseCardItem item: mAds){
                if (item.getIdString().equals(ad.getIdString())){
                    // skip replacing duplicate
                    return;
                }

                if (item == worst){
                    continue;
                }
                if (worst.isAttached()){
                    if (item.isAttached() && item.getSpanSize() < worst.getSpanSize()){
                        worst = item;
                    }
                } else {
                    if (item.isAttached() || item.getSpanSize() < worst.getSpanSize()){
                        worst = item;
                    }
                }
            }
            if (mAds.contains(worst)){
                mAds.remove(worst);
                mAds.add(ad);
            }
            return;

        }
        mAds.add(ad);
    }

    // True while the pool is below capacity or still holds an attached ad that may be replaced
    private boolean isPoolFull() {
        if (mAds.size() >= 8){
            for (BaseCardItem item: mAds){
                if (item.isAttached()){
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public void scheduleLoad() {
        mHandler.removeMessages(MSG_LOAD_ADS);
        mHandler.sendEmptyMessageDelayed(MSG_LOAD_ADS, AdSettings.getViewerNativeAdRefreshRate());
    }

    private void requestAd() {
        // Requests run only when recent native ads are disabled, and only while the pool has room
        // or holds an attached ad that addAd could replace.
        if (!AdSettings.isRecentNativeEnabled()) {
            boolean emptySlots = false;
            for (BaseCardItem item: mAds){
                emptySlots = emptySlots || item.isAttached();
            }
            if (mAds.size() < 8 || emptySlots){
                mAdLoader = new com.facebook.ads.NativeAd(mActivity, App.getContext().getString(R.string.facebook_placeholder_id_catalog));
                mAdLoader.setAdListener(mAdListener);
                mAdLoader.setAdLoaderType(com.facebook.ads.NativeAd.AdLoaderType.NATIVE_AD);
                // The MoPub source reports ready ads through AdsAvailableListener, which leads to
                // addDequeuedAds.
                mAdSource.loadAds(mActivity, "YOUR_MOPUB_AD_UNIT_ID", mRequestParameters);
            }
        }
    }

    private BaseCardItem pickAd() {
        BaseCardItem picked;
        if (NetworkChecker.isNetworkAvailable()) {
            // Makes as many random draws as there are ads, looking for an unattached one; draws
            // can repeat, so one may be missed. If none is found, an empty pool yields a house ad,
            // otherwise a random attached ad is rendered again. Without a network, a house ad is
            // always returned.
            for (int i = 0; i < mAds.size(); i++) {
                picked = mAds.get(RANDOM.nextInt(mAds.size()));

                if (!picked.isAttached()) {
                    picked.render(mActivity);
                    return picked;
                }
            }

            if (mAds.isEmpty()){
                return new HouseAdPresenter(mActivity);
            }
            picked = mAds.get(RANDOM.nextInt(mAds.size()));
            picked.render(mActivity);
            return picked;
        }

        return new HouseAdPresenter(mActivity);
    }


    private void addDequeuedAds() {
        // The pool check runs once, then at most eight dequeued MoPub ads are offered to addAd,
        // which may reject some of them.
        if (isPoolFull()) {
            NativeAd nextMoPubAd = mAdSource.dequeueAd();
            int attempt = 0;
            while (nextMoPubAd != null && attempt < 8) {
                attempt++;
                addAd(new MoPubAdPresenter(mActivity, nextMoPubAd));
                nextMoPubAd = mAdSource.dequeueAd();
            }
        }
    }
}
