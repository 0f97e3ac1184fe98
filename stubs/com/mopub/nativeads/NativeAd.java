// Stand-in for MoPub's com.mopub.nativeads.NativeAd (the MoPub SDK is not served): the members the
// app calls on a loaded native ad. NativeAdSource never hands one out, because the stand-in loads
// no ad.
package com.mopub.nativeads;

import android.content.Context;
import android.view.View;

public class NativeAd {

    public interface MoPubNativeEventListener {
        void onImpression(View view);

        void onClick(View view);
    }

    private final BaseNativeAd baseNativeAd;
    private Context context;
    private MoPubNativeEventListener listener;

    NativeAd(Context context, BaseNativeAd baseNativeAd) {
        this.context = context;
        this.baseNativeAd = baseNativeAd;
    }

    public void setMoPubNativeEventListener(MoPubNativeEventListener listener) {
        this.listener = listener;
    }

    public BaseNativeAd getBaseNativeAd() {
        return baseNativeAd;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void recordImpression(View view) {
        if (listener != null) {
            listener.onImpression(view);
        }
    }

    public void handleClick(View view) {
        if (listener != null) {
            listener.onClick(view);
        }
    }
}
