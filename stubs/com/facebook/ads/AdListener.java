// Stand-in for Audience Network's com.facebook.ads.AdListener (the Audience Network SDK is not
// served).
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);
}
