// Stand-in for Audience Network's com.facebook.ads.AdError (the Audience Network SDK is not served).
// The stand-in ads only ever fail with NO_FILL.
package com.facebook.ads;

public class AdError {
    public static final AdError NO_FILL = new AdError();

    private AdError() {
    }
}
