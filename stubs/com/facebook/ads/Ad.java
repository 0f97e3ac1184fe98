// Stand-in for Audience Network's com.facebook.ads.Ad (the Audience Network SDK is not served): the
// type that the ad listeners receive.
package com.facebook.ads;

public interface Ad {
}
