/*
 * Shows how many download slots and reward credits the user has, with buttons for a rewarded video
 * and two offerwalls plus an ad reminder switch. onCreateView binds the views and sets button and
 * section states from AdSettings, then starts two asynchronous loads. Their results come back
 * through the static dispatch methods into private display helpers. Every user action is forwarded
 * to a single Listener set by the host, and public show and hide methods let the host change the
 * video controls later.
 */
package com.zalsavel.mangarock.android.screens.unlock_slots;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.zalsavel.mangarock.android.app.R;
import com.zalsavel.mangarock.android.screens.BaseFragment;

import unnamed.AdSettings;
import unnamed.ApiClient2;
import unnamed.AppSettings;
import unnamed.SchedulerTransformers;
import unnamed.SlotsCountConsumer;
import unnamed.SlotsErrorConsumer;
import unnamed.SlotsUpdateConsumer;
import unnamed.SlotsUpdateErrorConsumer;
import unnamed.UnlockSlotsAdManager;

public class UnlockSlotsFragment extends BaseFragment {

    @Bind(R.id.btn_watch_video) View mWatchVideoButton;
    @Bind(R.id.btn_watch_video_text) TextView mWatchVideoButtonText;
    @Bind(R.id.btn_tapjoy_offers) View mTapjoyOffersButton;
    @Bind(R.id.btn_supersonic_offers) View mSupersonicOffersButton;

    @Bind(R.id.txt_slots_left) TextView mSlotsLeftTextView;
    @Bind(R.id.txt_earn_credits_description) TextView mEarnCreditsDescriptionTextView;
    @Bind(R.id.section_reminder) ViewGroup mSectionReminder;
    @Bind(R.id.swt_enable_reminder) Switch mEnableReminderSwitch;

    @Bind(R.id.view_video_ad_feature) View mVideoAdFeatureView;

    /**
     * Set by the host through setListener and null until then; every handler checks for null, so
     * taps before that are ignored.
     */
    private Listener listener;

    /**
     * Creates a new instance of this fragment
     */
    public static UnlockSlotsFragment newInstance() {
        return new UnlockSlotsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.frag_unlock_more_slots, container, false);
        // Must come before every line below, since they all read bound fields.
        ButterKnife.bind(this, v);

        // Offerwall buttons stay visible but disabled when their provider is turned off in
        // AdSettings.
        mTapjoyOffersButton.setEnabled(AdSettings.isOfferwallTapjoyEnabled());
        mSupersonicOffersButton.setEnabled(AdSettings.isOfferwallSupersonicEnabled());

        if (!AdSettings.isVideoAdEnabled()) {
            hideVideoAdFeature();
        } else {
            showVideoAdFeature();
            // Checked only when the feature is shown; a video that becomes ready later is shown
            // through showWatchVideoAvailable, which the host calls.
            if (!UnlockSlotsAdManager.isRewardedVideoReady()) {
                showNoVideoAvailable();
            }
        }

        updateReminderSwitch();
        // Starts the loads; the two text fields keep their layout text until results arrive.
        loadUserData();

        return v;
    }

    // ------------------------------------------------------------------------------------------
    // Fragment public API

    @OnClick(R.id.btn_watch_video) public void onButtonWatchVideoClick() {
        if (listener != null) listener.onWatchVideoClick();
    }

    @OnClick(R.id.btn_supersonic_offers) public void onButtonSupersonicOffersClick() {
        if (listener != null) listener.onSupersonicOffersClick();
    }

    @OnClick(R.id.btn_tapjoy_offers) public void onButtonTapjoyOffersClick() {
        if (listener != null) listener.onTapjoyOffersClick();
    }

    @OnCheckedChanged(R.id.swt_enable_reminder) public void onSwitchEnableReminderChange(boolean checked) {
        if (listener != null) listener.onReminderSwitchChange(checked);
    }

    /**
     * Called by the host after an activity result or an ad event, so the counts reflect credits
     * just earned.
     */
    public void refresh() {
        loadUserData();
    }

    // ------------------------------------------------------------------------------------------
    // Private helpers

    private void loadUserData() {
        // Slot count and credit count are fetched independently, so either text can update or fail
        // without affecting the other; each result and each error goes to a consumer built around
        // this fragment.
        ApiClient2.getInstance().getUserRepository().getRemainingSlots().compose(bindToLifecycle())
            .compose(SchedulerTransformers.ioTransformer())
            .subscribe(SlotsCountConsumer.create(this), SlotsErrorConsumer.create(this));

        ApiClient2.getInstance().getUserRepository().getRewardCredits().compose(bindToLifecycle())
            .compose(SchedulerTransformers.ioTransformer())
            .subscribe(SlotsUpdateConsumer.create(this), SlotsUpdateErrorConsumer.create(this));
    }

    private void showSlotsLeft(Integer slots) {
        // getQuantityString picks the plural form for slots and formats the same number into it,
        // and the string is then parsed as HTML.
        mSlotsLeftTextView.setText(Html.fromHtml(getResources().getQuantityString(R.plurals.you_have_number_download_slots_left, slots, slots)));
    }

    private void onSlotsError(Throwable t) {
        logger.error("UnlockSlotsFragment", "Could not retrieve user slots", t);
    }

    private void showCredits(Integer credits) {
        // left is how many more credits are needed to reach the conversion rate: with a rate of 10
        // and 3 credits, left is 7.
        int left = AdSettings.getVideoAdConversionRate() - credits;
        mEarnCreditsDescriptionTextView.setText(buildEarnCreditsDescription(credits, left));
    }

    private void onCreditsError(Throwable t) {
        logger.error("UnlockSlotsFragment", "Could not retrieve user credits", t);
    }

    /**
     * Two plural strings are joined with a space before HTML parsing, each with its own count. For
     * 3 earned and 7 remaining, the first uses the form for 3 and the second the form for 7, so
     * each sentence agrees with its own number.
     */
    private Spanned buildEarnCreditsDescription(int creditsCount, int remainingCount) {
        String s1 = getResources().getQuantityString(R.plurals.unlock_earn_credits_description1, creditsCount, creditsCount);
        String s2 = getResources().getQuantityString(R.plurals.unlock_earn_credits_description2, remainingCount, remainingCount);
        return Html.fromHtml(s1 + " " + s2);
    }

    /**
     * Shows "no video available" message
     */
    public void showNoVideoAvailable() {
        mWatchVideoButtonText.setText(R.string.no_video_available);
        // Zeros clear all four compound drawables, removing the play icon that
        // showWatchVideoAvailable sets.
        mWatchVideoButtonText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        // A disabled button also stops its click from reaching the listener.
        mWatchVideoButton.setEnabled(false);
    }

    /**
     * Hides video ad feature
     */
    public void hideVideoAdFeature() {
        mVideoAdFeatureView.setVisibility(View.GONE);
    }

    /**
     * Shows video ad feature
     */
    public void showVideoAdFeature() {
        mVideoAdFeatureView.setVisibility(View.VISIBLE);
    }

    /**
     * Shows "watch video" button
     */
    public void showWatchVideoAvailable() {
        // Reverses showNoVideoAvailable: it restores the text, puts the play icon on the left and
        // re-enables the button.
        mWatchVideoButtonText.setText(R.string.unlock_text_Watch_videos_description);
        mWatchVideoButtonText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_play_video, 0, 0, 0);
        mWatchVideoButton.setEnabled(true);
    }

    /**
     * Updates switch enable reminder
     */
    public void updateReminderSwitch() {
        // setChecked fires the checked-change handler when the state actually changes, so the
        // listener may receive a value that just came from AppSettings.
        mEnableReminderSwitch.setChecked(AppSettings.isEnableAdReminder());
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    // ------------------------------------------------------------------------------------------
    // Entry points for the subscriber callbacks created in loadUserData()

    public static void dispatchSlots(UnlockSlotsFragment fragment, Integer slots) {
        // Public static wrappers let code outside the class reach the private handlers, which stay
        // hidden from other callers.
        fragment.showSlotsLeft(slots);
    }

    public static void dispatchSlotsError(UnlockSlotsFragment fragment, Throwable t) {
        fragment.onSlotsError(t);
    }

    public static void dispatchCredits(UnlockSlotsFragment fragment, Integer credits) {
        fragment.showCredits(credits);
    }

    public static void dispatchCreditsError(UnlockSlotsFragment fragment, Throwable t) {
        fragment.onCreditsError(t);
    }

    // ------------------------------------------------------------------------------------------
    // Inner classes

    public interface Listener {
        void onWatchVideoClick();
        void onSupersonicOffersClick();
        void onTapjoyOffersClick();
        void onReminderSwitchChange(boolean enabled);
    }

}
