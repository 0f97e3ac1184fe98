// Stand-in for Audience Network's com.facebook.ads.ImpressionListener (the Audience Network SDK is
// not served).
package com.facebook.ads;

public interface ImpressionListener {
    void onLoggingImpression(Ad ad);
}
