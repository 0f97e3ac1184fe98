/*
 * Hosts the unlock-slots screen: it checks that the user is signed in, turns away premium users,
 * and attaches or reuses an UnlockSlotsFragment. It acts as that fragment's Listener, as the ad
 * manager's CreditsListener and as the Tapjoy offers listener. Fragment clicks become ad or
 * offerwall launches, with an analytics event for each outcome. Every ad-manager callback and
 * every activity result ends in fragment.refresh, so the shown counts are reloaded after anything
 * that may change them.
 */
package com.zalsavel.mangarock.android.screens.unlock_slots;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.zalsavel.mangarock.android.app.R;
import com.zalsavel.mangarock.android.screens.BaseActivity;
import com.tapjoy.TJOffersListener;
import com.tapjoy.Tapjoy;

import unnamed.AdSettings;
import unnamed.ApiClient2;
import unnamed.AppSettings;
import unnamed.AppUtils;
import unnamed.SignInDialogHelper;
import unnamed.UnlockSlotsActivityCancelListener;
import unnamed.UnlockSlotsActivityClickListener;
import unnamed.UnlockSlotsAdManager;

public class UnlockSlotsMainActivity extends BaseActivity implements UnlockSlotsAdManager.CreditsListener, UnlockSlotsFragment.Listener, TJOffersListener {

    private UnlockSlotsFragment fragment;
    /**
     * True when the launching intent asked, through the "watch_now" extra, for the video to start
     * at once; defaults to false.
     */
    private boolean watchNow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs first so a signed-out user sees the sign-in dialog; the rest of onCreate still runs
        // behind it.
        ensureSignedIn();

        watchNow = getIntent().getBooleanExtra("watch_now", false);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        if (AppSettings.isPremiumVersion()) {
            logger.log("Only free and unpaid version can go to Unlock Slots activity");
            finish();
        }

        // Looking up by the class's simple name reuses a fragment the system restored after
        // recreation instead of adding a second one.
        fragment = (UnlockSlotsFragment) findFragmentByTag2(UnlockSlotsFragment.class.getSimpleName());
        if (fragment == null) {
            fragment = UnlockSlotsFragment.newInstance();
            addFragment(fragment, android.R.id.content, false, UnlockSlotsFragment.class.getSimpleName());
        }

        // Set on every creation, because a restored fragment is a new instance whose listener
        // field is null.
        fragment.setListener(this);

        if (AdSettings.isVideoAdEnabled()) {
            // The ad manager gets this activity as its listener only when video ads are on; the
            // video then starts at once only if one is ready and watchNow was requested.
            UnlockSlotsAdManager.setListener(this);
            if (UnlockSlotsAdManager.isRewardedVideoReady() && watchNow) {
                UnlockSlotsAdManager.showRewardedVideo(this);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checked again after any returned result, then the counts are reloaded.
        ensureSignedIn();

        if (fragment != null) {
            fragment.refresh();
        }
    }

    private void ensureSignedIn() {
        if (!ApiClient2.getInstance().getUserRepository().isLoggedIn()) {
            SignInDialogHelper.showSignInDialog(this, true);
        }
    }

    // ------------------------------------------------------------------------------------------
    // UnlockSlotsFragment.Listener implementation

    /**
     * Called when watch video button is clicked
     */
    @Override
    public void onWatchVideoClick() {
        // Returns without tracking or feedback when video ads are off.
        if (!AdSettings.isVideoAdEnabled()) {
            return;
        }

        if (UnlockSlotsAdManager.isRewardedVideoReady()) {
            AppUtils.trackEvent("Feature", "Watch Video", "Success", 1);
            // The button and switch are refreshed before the video plays, so they match the ad
            // manager's current state.
            updateVideoButton();
            UnlockSlotsAdManager.showRewardedVideo(this);
        } else {
            AppUtils.trackEvent("Feature", "Watch Video", "Not Available", 0);
            showNoVideoDialog();
        }
    }

    /**
     * Called when supersonic offers button is clicked
     */
    @Override
    public void onSupersonicOffersClick() {
        // Each branch logs an event, with value 1 on success and 0 when unavailable.
        if (UnlockSlotsAdManager.isOfferwallReady()) {
            AppUtils.trackEvent("Feature", "Supersonic Offers", "Success", 1);
            UnlockSlotsAdManager.showOfferwall();
        } else {
            AppUtils.trackEvent("Feature", "Supersonic Offers", "Not Available", 0);
            UnlockSlotsAdManager.showOfferwallUnavailableDialog(this);
        }
    }

    /**
     * Called when tapjoy offer button is clicked
     */
    @Override
    public void onTapjoyOffersClick() {
        // Without a Tapjoy connection only the event is logged and no dialog is shown, unlike the
        // Supersonic path.
        if (Tapjoy.isConnected()) {
            AppUtils.trackEvent("Feature", "Tapjoy Offers", "Success", 1);
            Tapjoy.showOffers(this);
        } else {
            AppUtils.trackEvent("Feature", "Tapjoy Offers", "Not Available", 0);
        }
    }

    /**
     * Called when reminder switch is toggled
     */
    @Override
    public void onReminderSwitchChange(boolean enabled) {
        // Only the setting is stored; the switch already shows the new state.
        AppSettings.setEnableAdReminder(enabled);
    }

    // ------------------------------------------------------------------------------------------

    @Override
    protected void onResume() {
        super.onResume();
        UnlockSlotsAdManager.resumeAds(this);
    }

    @Override protected void onPause() {
        // Ads are paused before super.onPause, the reverse of onResume, which resumes them after
        // super.onResume.
        UnlockSlotsAdManager.pauseAds(this);
        super.onPause();
    }


    // ------------------------------------------------------------------------------------------
    // Private helpers

    private void showNoVideoDialog() {
        // The negative button goes to a click listener and the positive one to a cancel listener,
        // both built around this activity.
        createAlertBuilder()
            .setTitle(R.string.no_video_available)
            .setMessage(R.string.dialog_no_video_available_content)
            .setNegativeButton(R.string.dialog_no_video_available_negative_button, UnlockSlotsActivityClickListener.create(this))
            .setPositiveButton(R.string.dialog_no_video_available_positive_button, UnlockSlotsActivityCancelListener.create(this))
            .show();
    }

    /**
     * Turns the reminder off, updates the fragment's video button and switch to match, then closes
     * the dialog.
     */
    private void onDisableReminderClick(DialogInterface dialog, int which) {
        AppSettings.setEnableAdReminder(false);
        updateVideoButton();
        dialog.dismiss();
    }

    /**
     * Same steps as onDisableReminderClick, but turns the reminder on.
     */
    private void onEnableReminderClick(DialogInterface dialog, int which) {
        AppSettings.setEnableAdReminder(true);
        updateVideoButton();
        dialog.dismiss();
    }

    /**
     * Does nothing while the fragment is null; otherwise it sets the video button from the ad
     * manager's readiness and reads the reminder setting back into the switch.
     */
    private void updateVideoButton() {
        if (fragment != null) {
            if (UnlockSlotsAdManager.isRewardedVideoReady()) {
                fragment.showWatchVideoAvailable();
            } else {
                fragment.showNoVideoAvailable();
            }
            fragment.updateReminderSwitch();
        }
    }

    // ------------------------------------------------------------------------------------------
    // UnlockSlotsAdManager.CreditsListener implementation

    @Override
    public void onCreditsEarned(int credit) {
        // Every CreditsListener callback only reloads the counts; the number passed in is not
        // used, and the counts are fetched again.
        if (fragment != null) {
            fragment.refresh();
        }
    }

    @Override
    public void onSlotsUnchanged(int slots) {
        if (fragment != null) {
            fragment.refresh();
        }
    }

    @Override
    public void onOfferwallClosed() {
        if (fragment != null) {
            fragment.refresh();
        }
    }

    @Override
    public void onRewardedVideoClosed() {
        if (fragment != null) {
            fragment.refresh();
        }
    }

    // ------------------------------------------------------------------------------------------
    // TJOffersListener implementation

    @Override public void onOffersResponse() {
        // Tapjoy showed offers successfully

    }

    /**
     * A failure to show Tapjoy offers reuses the ad manager's offerwall-unavailable dialog.
     */
    @Override public void onOffersResponseFailure(String message) {
        // Tapjoy failed to show offers
        UnlockSlotsAdManager.showOfferwallUnavailableDialog(this);
    }

    // ------------------------------------------------------------------------------------------
    // Entry points for the dialog button listeners created in showNoVideoDialog()

    public static void dispatchDisableReminderClick(UnlockSlotsMainActivity activity, DialogInterface dialog, int which) {
        // Static entry points, like the fragment's, let outside listeners reach the private dialog
        // handlers.
        activity.onDisableReminderClick(dialog, which);
    }

    public static void dispatchEnableReminderClick(UnlockSlotsMainActivity activity, DialogInterface dialog, int which) {
        activity.onEnableReminderClick(dialog, which);
    }

}
