// Stand-in for Supersonic's com.supersonic.mediationsdk.sdk.Supersonic (the Supersonic SDK is not
// served): the calls the app makes; SupersonicFactory gives the stand-in behind it.
package com.supersonic.mediationsdk.sdk;

import android.app.Activity;

public interface Supersonic {
    void setRewardedVideoListener(RewardedVideoListener listener);

    void setOfferwallListener(OfferwallListener listener);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void initRewardedVideo(Activity activity, String appKey, String userId);

    void initOfferwall(Activity activity, String appKey, String userId);

    boolean isRewardedVideoAvailable();

    boolean isOfferwallAvailable();

    void showRewardedVideo();

    void showOfferwall();

    void getOfferwallCredits();
}
