// Stand-in for Audience Network's com.facebook.ads.NativeAd (the Audience Network SDK is not served),
// with the members the app calls, under the names it calls them. It loads no ad: load() reports
// AdError.NO_FILL to the listener on the main thread, and the asset getters stay null.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class NativeAd implements Ad {

    public enum AdLoaderType {
        NATIVE_AD
    }

    public static class Image {
        private final String url;

        Image(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final String placementId;
    private AdListener adListener;
    private ImpressionListener impressionListener;
    private AdLoaderType adLoaderType;
    private final Image icon = new Image(null);

    public NativeAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setImpressionListener(ImpressionListener impressionListener) {
        this.impressionListener = impressionListener;
    }

    public void setAdLoaderType(AdLoaderType adLoaderType) {
        this.adLoaderType = adLoaderType;
    }

    public void load() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onError(NativeAd.this, AdError.NO_FILL);
                }
            }
        });
    }

    public void registerView(View view) {
    }

    public String getTitle() {
        return null;
    }

    public String getSubtitle() {
        return null;
    }

    public String getBody() {
        return null;
    }

    public String getCallToAction() {
        return null;
    }

    public String getContextText() {
        return null;
    }

    public Image getIcon() {
        return icon;
    }
}
