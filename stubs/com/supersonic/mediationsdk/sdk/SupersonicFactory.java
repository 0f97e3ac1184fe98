// Stand-in for Supersonic's com.supersonic.mediationsdk.sdk.SupersonicFactory (the Supersonic SDK is
// not served). Its Supersonic has no offer: both inits succeed, no video becomes available, the
// offerwall is never available, showing either fails, and the offerwall credits are always zero.
// Results come on the main thread, as the SDK's network results do.
package com.supersonic.mediationsdk.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.supersonic.mediationsdk.logger.SupersonicError;

public class SupersonicFactory {
    private static Supersonic instance;

    public static synchronized Supersonic getInstance() {
        if (instance == null) {
            instance = new NoOfferSupersonic();
        }
        return instance;
    }

    private static final class NoOfferSupersonic implements Supersonic {
        private static final int NO_ADS_TO_SHOW = 509;

        private final Handler handler = new Handler(Looper.getMainLooper());
        private RewardedVideoListener rewardedVideoListener;
        private OfferwallListener offerwallListener;

        @Override
        public void setRewardedVideoListener(RewardedVideoListener listener) {
            rewardedVideoListener = listener;
        }

        @Override
        public void setOfferwallListener(OfferwallListener listener) {
            offerwallListener = listener;
        }

        @Override
        public void onResume(Activity activity) {
        }

        @Override
        public void onPause(Activity activity) {
        }

        @Override
        public void initRewardedVideo(Activity activity, String appKey, String userId) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (rewardedVideoListener != null) {
                        rewardedVideoListener.onRewardedVideoInitSuccess();
                        rewardedVideoListener.onVideoAvailabilityChanged(false);
                    }
                }
            });
        }

        @Override
        public void initOfferwall(Activity activity, String appKey, String userId) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (offerwallListener != null) {
                        offerwallListener.onOfferwallInitSuccess();
                    }
                }
            });
        }

        @Override
        public boolean isRewardedVideoAvailable() {
            return false;
        }

        @Override
        public boolean isOfferwallAvailable() {
            return false;
        }

        @Override
        public void showRewardedVideo() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (rewardedVideoListener != null) {
                        rewardedVideoListener.onRewardedVideoShowFail(new SupersonicError(NO_ADS_TO_SHOW, "No ads to show"));
                    }
                }
            });
        }

        @Override
        public void showOfferwall() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (offerwallListener != null) {
                        offerwallListener.onOfferwallShowFail(new SupersonicError(NO_ADS_TO_SHOW, "No offers to show"));
                    }
                }
            });
        }

        @Override
        public void getOfferwallCredits() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (offerwallListener != null) {
                        offerwallListener.onOfferwallAdCredited(0, 0, true);
                    }
                }
            });
        }
    }
}
