// Stand-in for MoPub's com.mopub.nativeads.BaseNativeAd (the MoPub SDK is not served): the base type
// that NativeAd.getBaseNativeAd() returns. The stand-in never makes one.
package com.mopub.nativeads;

public abstract class BaseNativeAd {
}
