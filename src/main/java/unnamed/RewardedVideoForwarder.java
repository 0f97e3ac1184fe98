/*
 * Receives the Supersonic rewarded-video callbacks registered in initSupersonic, logs the main
 * events and relays each to the optional listener in rewardedVideoListenerRef. A positive reward
 * also starts UnlockSlotsAdManager.creditSlots, and closing a video also notifies the
 * CreditsListener. When a video becomes available and the ad reminder setting is on,
 * ReloadRunnable is run on the UI thread of the last resumed activity, unless that activity is
 * UnlockSlotsMainActivity.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens.unlock_slots.UnlockSlotsMainActivity;
import com.supersonic.mediationsdk.logger.SupersonicError;
import com.supersonic.mediationsdk.model.Placement;
import com.supersonic.mediationsdk.sdk.RewardedVideoListener;

final class RewardedVideoForwarder implements RewardedVideoListener {
    @Override
    public void onRewardedVideoInitSuccess() {
        UnlockSlotsAdManager.logger.infoWithTag("UnlockSlotsHelper", "Initialized rewarded video successfully");
        // The field may be null and its weak referent may be gone, so both are checked before each
        // relay.
        if (UnlockSlotsAdManager.rewardedVideoListenerRef != null && UnlockSlotsAdManager.rewardedVideoListenerRef.get() != null) {
            UnlockSlotsAdManager.rewardedVideoListenerRef.get().onRewardedVideoInitSuccess();
        }
    }

    @Override
    public void onRewardedVideoInitFail(SupersonicError error) {
        UnlockSlotsAdManager.logger.warnWithTag("UnlockSlotsHelper", "Failed to initialize rewarded video: " + error.toString());
        if (UnlockSlotsAdManager.rewardedVideoListenerRef != null && UnlockSlotsAdManager.rewardedVideoListenerRef.get() != null) {
            UnlockSlotsAdManager.rewardedVideoListenerRef.get().onRewardedVideoInitFail(error);
        }
    }

    @Override
    public void onRewardedVideoAdOpened() {
        if (UnlockSlotsAdManager.rewardedVideoListenerRef != null && UnlockSlotsAdManager.rewardedVideoListenerRef.get() != null) {
            UnlockSlotsAdManager.rewardedVideoListenerRef.get().onRewardedVideoAdOpened();
        }
    }

    @Override
    public void onRewardedVideoAdClosed() {
        if (UnlockSlotsAdManager.rewardedVideoListenerRef != null && UnlockSlotsAdManager.rewardedVideoListenerRef.get() != null) {
            UnlockSlotsAdManager.rewardedVideoListenerRef.get().onRewardedVideoAdClosed();
        }
        // Runs after the rewarded-video listener, so that listener hears of the close first.
        if (UnlockSlotsAdManager.listenerRef != null && UnlockSlotsAdManager.listenerRef.get() != null) {
            UnlockSlotsAdManager.listenerRef.get().onRewardedVideoClosed();
        }
    }

    @Override
    public void onVideoAvailabilityChanged(boolean available) {
        if (UnlockSlotsAdManager.rewardedVideoListenerRef != null && UnlockSlotsAdManager.rewardedVideoListenerRef.get() != null) {
            UnlockSlotsAdManager.rewardedVideoListenerRef.get().onVideoAvailabilityChanged(available);
        }
        // Availability, the reminder setting, a live last-resumed activity and that activity not
        // being UnlockSlotsMainActivity must all hold; otherwise only the relay above happens.
        if (available && AppSettings.isEnableAdReminder() && UnlockSlotsAdManager.activityRef != null && UnlockSlotsAdManager.activityRef.get() != null
                && !(UnlockSlotsAdManager.activityRef.get() instanceof UnlockSlotsMainActivity)) {
            // runOnUiThread runs the task at once when already on that activity's UI thread,
            // otherwise queues it there.
            UnlockSlotsAdManager.activityRef.get().runOnUiThread(ReloadRunnable.get());
        }
    }

    static void showVideoAvailableDialogIfNeeded() {
        // Reads activityRef with no null checks, so callers must make sure it holds a live
        // activity.
        UnlockSlotsAdManager.showVideoAvailableDialog(UnlockSlotsAdManager.activityRef.get());
    }

    @Override
    public void onVideoStart() {
        if (UnlockSlotsAdManager.rewardedVideoListenerRef != null && UnlockSlotsAdManager.rewardedVideoListenerRef.get() != null) {
            UnlockSlotsAdManager.rewardedVideoListenerRef.get().onVideoStart();
        }
    }

    @Override
    public void onVideoEnd() {
        if (UnlockSlotsAdManager.rewardedVideoListenerRef != null && UnlockSlotsAdManager.rewardedVideoListenerRef.get() != null) {
            UnlockSlotsAdManager.rewardedVideoListenerRef.get().onVideoEnd();
        }
    }

    @Override
    public void onRewardedVideoAdRewarded(Placement placement) {
        String name = placement.getRewardName();
        int credits = placement.getRewardAmount();
        UnlockSlotsAdManager.logger.infoWithTag("UnlockSlotsHelper", "Rewarded " + name + ": " + credits);
        // Zero or negative rewards are only logged: the listener is not told and nothing is
        // credited.
        if (credits > 0) {
            if (UnlockSlotsAdManager.rewardedVideoListenerRef != null && UnlockSlotsAdManager.rewardedVideoListenerRef.get() != null) {
                UnlockSlotsAdManager.rewardedVideoListenerRef.get().onRewardedVideoAdRewarded(placement);
            }
            // The listener hears first, then the asynchronous chain starts; e.g. a reward of 3
            // reaches rewardSlots as its credits argument 3.
            UnlockSlotsAdManager.creditSlots(credits);
        }
    }

    @Override
    public void onRewardedVideoShowFail(SupersonicError error) {
        UnlockSlotsAdManager.logger.warnWithTag("UnlockSlotsHelper", "Failed to reward: " + error.toString());
        if (UnlockSlotsAdManager.rewardedVideoListenerRef != null && UnlockSlotsAdManager.rewardedVideoListenerRef.get() != null) {
            UnlockSlotsAdManager.rewardedVideoListenerRef.get().onRewardedVideoShowFail(error);
        }
    }
}
