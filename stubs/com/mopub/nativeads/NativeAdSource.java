// Stand-in for MoPub's native ad queue com.mopub.nativeads.NativeAdSource (the MoPub SDK is not
// served): it loads no ad. loadAds() finds nothing, so onAdsAvailable() is never called and
// dequeueAd() returns null.
package com.mopub.nativeads;

import android.content.Context;

public class NativeAdSource {

    public interface AdSourceListener {
        void onAdsAvailable();
    }

    private AdSourceListener adSourceListener;

    public void setAdSourceListener(AdSourceListener adSourceListener) {
        this.adSourceListener = adSourceListener;
    }

    public void loadAds(Context context, String adUnitId, RequestParameters requestParameters) {
    }

    public NativeAd dequeueAd() {
        return null;
    }
}
