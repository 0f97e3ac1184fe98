/*
 * Drives ad-based slot unlocking through two networks. initAds sets up Supersonic, whose
 * rewarded-video and offerwall callbacks go to the two forwarder classes, and Tapjoy, whose
 * connect, view and earned-currency listeners are defined here; both are skipped in premium
 * builds. resumeAds records the current activity weakly so later callbacks can show dialogs on it,
 * and setListener stores a weak CreditsListener for the screen. A rewarded video starts
 * creditSlots, a chain of asynchronous repository calls where each small Action1 class calls the
 * next static step until rewardSlots compares the slot totals read before and after. Tapjoy
 * balances are collected through syncTapjoyCredits.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.zalsavel.mangarock.android.app.R;
import com.zalsavel.mangarock.android.screens.unlock_slots.UnlockSlotsMainActivity;
import com.parse.ParseUser;
import com.supersonic.mediationsdk.sdk.OfferwallListener;
import com.supersonic.mediationsdk.sdk.RewardedVideoListener;
import com.supersonic.mediationsdk.sdk.Supersonic;
import com.supersonic.mediationsdk.sdk.SupersonicFactory;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJEarnedCurrencyListener;
import com.tapjoy.TJViewListener;
import com.tapjoy.Tapjoy;

import java.lang.ref.WeakReference;
import java.util.Hashtable;
import android.support.v7.app.AlertDialog;

// Handles ads for unlock slots functionality
public class UnlockSlotsAdManager {
    /**
     * Implemented by the screen and stored by setListener in a weak reference, so the caller must
     * keep it strongly reachable or callbacks stop.
     */
    public interface CreditsListener {
        /**
         * rewardSlots passes the video conversion rate; creditOfferwallSlots and
         * creditSlotsIfNeeded pass 0.
         */
        void onCreditsEarned(int totalEarnedCredits);
        /**
         * rewardSlots passes the reward's credit count here, not a slot maximum.
         */
        void onSlotsUnchanged(int maxSlots);
        void onOfferwallClosed();
        void onRewardedVideoClosed();
    }

    static final Logger logger = Logger.getInstance();

    /**
     * Replaced on each resumeAds and never cleared by pauseAds; the weak reference lets a finished
     * activity be collected, after which get returns null.
     */
    static WeakReference<Activity> activityRef;
    static WeakReference<CreditsListener> listenerRef;
    static WeakReference<RewardedVideoListener> rewardedVideoListenerRef;
    static WeakReference<OfferwallListener> offerwallListenerRef;

    /**
     * Assigned only in initSupersonic; it stays null in premium builds, and every other use checks
     * for null except the two init helpers, which run only after it is set.
     */
    static Supersonic supersonic;

    private static RewardedVideoListener rewardedVideoForwarder = new RewardedVideoForwarder();

    private static OfferwallListener offerwallForwarder = new OfferwallForwarder();

    /**
     * Tapjoy's view and earned-currency listeners are installed only after a successful connect; a
     * failed connect is logged and leaves them unset.
     */
    private static TJConnectListener tapjoyConnectListener = new TJConnectListener() {
        @Override
        public void onConnectSuccess() {
            logger.debugWithTag("UnlockSlotsHelper", "Tapjoy onTapjoyConnectSuccess");
            Tapjoy.setEarnedCurrencyListener(tapjoyCurrencyListener);
            Tapjoy.setTapjoyViewListener(tapjoyViewListener);
        }

        @Override
        public void onConnectFailure() {
            logger.errorWithTag("UnlockSlotsHelper", "Tapjoy connect call failed.");
        }
    };

    private static TJViewListener tapjoyViewListener = new TJViewListener() {
        // Turns view type codes 0 to 2 into labels for breadcrumbs and shows any other code as a
        // number.
        private String describeType(int type) {
            String typeName;
            switch (type) {
                case 0:
                    typeName = "PLACEMENT";
                    break;
                case 1:
                    typeName = "offer wall ad";
                    break;
                case 2:
                    typeName = "OTHER_AD";
                    break;
                default:
                    typeName = "undefined type: " + type;
                    break;
            }
            return typeName;
        }

        @Override
        public void onViewWillClose(int type) {
            logger.logBreadcrumb("Tapjoy viewDidClose: " + describeType(type));
        }

        @Override
        public void onViewDidClose(int type) {
            logger.logBreadcrumb("Tapjoy onViewDidClose: " + describeType(type));
            // Closing any Tapjoy view syncs the balance, so earnings are picked up even without an
            // earned-currency callback.
            syncTapjoyCredits();
        }

        @Override
        public void onViewWillOpen(int type) {
            logger.logBreadcrumb("Tapjoy viewWillOpen: " + describeType(type));
        }

        @Override
        public void onViewDidOpen(int type) {
            logger.logBreadcrumb("Tapjoy viewDidOpen: " + describeType(type));
        }
    };


    private static TJEarnedCurrencyListener tapjoyCurrencyListener = new TJEarnedCurrencyListener() {
        @Override
        public void onEarnedCurrency(String currency, int amount) {
            logger.logBreadcrumb("TapjoyEarnedPointsNotifier earnedTapPoints" + amount);
            // Zero or negative amounts only leave a breadcrumb.
            if (amount > 0) {
                syncTapjoyCredits();
            }
        }
    };


    /**
     * Supersonic is set up first, then Tapjoy; each returns early in premium builds.
     */
    public static void initAds(Activity activity) {
        initSupersonic(activity);
        initTapjoy(activity);
    }

    /**
     * Every resume replaces activityRef, so dialogs from ad callbacks appear on the most recently
     * resumed activity.
     */
    public static void resumeAds(Activity activity) {
        if (supersonic != null) {
            supersonic.onResume(activity);
        }
        activityRef = new WeakReference<>(activity);
    }

    public static void pauseAds(Activity activity) {
        if (supersonic != null) {
            supersonic.onPause(activity);
        }
    }

    /**
     * Replaces any earlier listener; only the weak reference is kept.
     */
    public static void setListener(CreditsListener listener) {
        listenerRef = new WeakReference<>(listener);
    }

    /**
     * Second step: slotId carries the reward credits and amount the slot total read first;
     * addRewardCredits is called with the credits and its value moves on as creditsBefore.
     */
    static void onSlotsCredited(SettingsStore slotsManager, int slotId, Integer amount) {
        slotsManager
                .addRewardCredits(slotId)
                .compose(SchedulerTransformers.ioTransformer())
                .subscribe(
                        UpdateAccountAction.create(slotsManager, slotId, amount),
                        LogRewardErrorAction.get());
    }

    /**
     * Third step. creditsBefore is the value read by addRewardCredits.
     */
    static void onCreditsLoaded(SettingsStore slotsManager, int slotId, Integer amount, Integer creditsBefore) {
        logger.infoWithTag("UnlockSlotsHelper", "User credits: " + creditsBefore);
        // CheckCreditsAction receives creditsBefore as its balance and amount unchanged, so
        // onSlotsUpdated gets them in that order.
        slotsManager
                .updateAccount()
                .compose(SchedulerTransformers.ioTransformer())
                .subscribe(
                        CheckCreditsAction.create(slotsManager, slotId, creditsBefore, amount),
                        LogAccountErrorAction.get());
    }

    /**
     * Fourth step. It reads getTotalSlots again, after the account update.
     */
    static void onSlotsUpdated(SettingsStore slotsManager, int slotId, Integer amount, Integer creditsBefore, Boolean ignoreResult) {
        // Here amount holds the addRewardCredits value and creditsBefore the first total, because
        // CheckCreditsAction passes balance then amount.
        slotsManager
                .getTotalSlots()
                .compose(SchedulerTransformers.ioTransformer())
                .subscribe(
                        GrantSlotsAction.create(slotId, amount, creditsBefore),
                        LogSlotsFetchErrorAction.get());
    }

    /**
     * Last step. creditsAfter is the value just read from getTotalSlots.
     */
    static void grantSlots(int slotId, Integer amount, Integer creditsBefore, Integer creditsAfter) {
        // Unboxing into rewardSlots' int parameters throws NullPointerException if any step
        // emitted null; slotId becomes rewardSlots' credits.
        rewardSlots(slotId, amount, creditsBefore, creditsAfter);
    }

    static void logSlotsFetchError(Throwable error) {
        logger.warnWithThrowable("UnlockSlotsHelper", "Failed to get slots", error);
    }

    static void logAccountError(Throwable error) {
        logger.warnWithThrowable("UnlockSlotsHelper", "Failed to update account", error);
    }

    static void logRewardError(Throwable error) {
        logger.warnWithThrowable("UnlockSlotsHelper", "Failed to reward credits", error);
    }



    private static void initSupersonic(Activity activity) {

        // Returning before the assignment leaves supersonic null, which turns every guarded
        // Supersonic call into a no-op.
        if (AppSettings.isPremiumVersion()) {
            return;
        }
        supersonic = SupersonicFactory.getInstance();
        supersonic.setRewardedVideoListener(rewardedVideoForwarder);
        supersonic.setOfferwallListener(offerwallForwarder);

        // The fetched value becomes the advertising id; on failure the Android id is used, so both
        // outcomes still initialize Supersonic.
        ApiClient2.getInstance()
                .getUserRepository()
                .fetchUser()
                .compose(SchedulerTransformers.ioTransformer())
                .subscribe(
                        InitAdsAction.create(activity),
                        LogIncreaseErrorAction.create(activity));
    }

    private static void initTapjoy(Activity activity) {

        if (AppSettings.isPremiumVersion()) {
            return;
        }
        // Tapjoy.connect takes its options as a Hashtable of string flags.
        Hashtable<String, Object> connectFlags = new Hashtable<String, Object>();

        // String concatenation turns the test-mode boolean into the text true or false.
        connectFlags.put("TJC_OPTION_ENABLE_LOGGING", AppConfig.isTestMode() + "");

        connectFlags.put("TJC_OPTION_DISABLE_ADVERTISING_ID_CHECK", "false");

        logger.debugWithTag("UnlockSlotsHelper", "app context = " + activity);

        if (AppConfig.isTestMode()) {
            Tapjoy.setDebugEnabled(true);
        }
        Tapjoy.connect(activity,
                "YOUR_TAPJOY_SDK_KEY",
                connectFlags,
                tapjoyConnectListener);
    }

    /**
     * Needs the video-ad setting as well as a loaded video, whereas isOfferwallReady checks only
     * Supersonic; both are false while supersonic is null.
     */
    public static boolean isRewardedVideoReady() {
        return AdSettings.isVideoAdEnabled() &&
                supersonic != null && supersonic.isRewardedVideoAvailable();
    }

    public static boolean isOfferwallReady() {
        return supersonic != null && supersonic.isOfferwallAvailable();
    }

    public static void showOfferwall() {
        if (supersonic != null) {
            supersonic.showOfferwall();
        }
    }

    public static void showRewardedVideo(Context context) {
        // Inside UnlockSlotsMainActivity the video plays if loaded, else the offerwall-unavailable
        // dialog is shown; anywhere else UnlockSlotsMainActivity is opened with the watch_now
        // extra set to true.
        if (context instanceof UnlockSlotsMainActivity) {
            if (supersonic != null && supersonic.isRewardedVideoAvailable()) {
                supersonic.showRewardedVideo();
            } else {
                showOfferwallUnavailableDialog(context);
            }
        } else {
            Intent video = new Intent(context, UnlockSlotsMainActivity.class);
            video.putExtra("watch_now", true);
            context.startActivity(video);
        }
    }

    private static AlertDialog.Builder createDialogBuilder(Context context) {
        return AlertDialogHelper.createBuilder(context);
    }

    public static void showVideoAvailableDialog(Context context) {
        AlertDialog.Builder builder = createDialogBuilder(context);
        builder
                .setTitle(R.string.dialog_video_available_title)
                .setMessage(R.string.dialog_video_available_message)
                .setPositiveButton(
                        R.string.watch_now,
                        ContextConfirmDialogClickListener.create(context))
                .setNegativeButton(
                        R.string.later,
                        CancelDialogClickListener.get());
        builder.show();
    }

    static void onWatchNowClicked(Context context, DialogInterface dialog, int which) {
        showRewardedVideo(context);
        dialog.dismiss();
    }

    static void onLaterClicked(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * earned chooses the plural form and fills the title, maxCredits the message; rewardSlots
     * passes the conversion rate minus its slots value, e.g. rate 5 and slots 2 give 3.
     */
    public static void showEarnedCreditsDialog(Context context, int earned, int maxCredits) {
        AlertDialog.Builder builder = createDialogBuilder(context);
        builder
                .setTitle(context.getResources().getQuantityString(
                        R.plurals.dialog_earned_credits_title, earned, earned))
                .setMessage(context.getResources().getQuantityString(
                        R.plurals.dialog_earned_credits_message, maxCredits, maxCredits))
                .setPositiveButton(
                        R.string.dialog_earned_credits_positive,
                        ContextCancelDialogClickListener.create(context))
                .setNegativeButton(
                        R.string.later,
                        DismissDialogClickListener.get());
        builder.show();
    }

    static void onEarnedCreditsClicked(Context context, DialogInterface dialog, int which) {
        showRewardedVideo(context);
        dialog.dismiss();
    }

    static void onEarnedCreditsLaterClicked(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Fills a plain format argument rather than a plural form; rewardSlots uses this one, while
     * the helper methods in the forwarder and spend listener use showUnlockedSlotsDialog.
     */
    public static void showUnlockedSlotDialog(Context context, int slots) {
        AlertDialog.Builder dialog = createDialogBuilder(context);
        dialog.setTitle(R.string.dialog_unlocked_slot_title)
                .setMessage(context.getString(R.string.dialog_unlocked_slot_message, slots))
                .setPositiveButton(R.string.common_Ok, RetryDialogClickListener.get());

        dialog.show();
    }

    static void onUnlockedSlotOkClicked(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * slots both picks the plural form and fills its count.
     */
    public static void showUnlockedSlotsDialog(Context context, int slots) {
        AlertDialog.Builder builder = createDialogBuilder(context);
        builder
                .setTitle(R.string.dialog_unlocked_slot_title)
                .setMessage(context.getResources().getQuantityString(
                        R.plurals.dialog_unlocked_slot_message, slots, slots))
                .setPositiveButton(
                        R.string.common_Ok,
                        ConfirmDialogClickListener.get());
        builder.show();
    }

    static void onUnlockedSlotsOkClicked(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    public static void showOfferwallUnavailableDialog(Context context) {
        AlertDialog.Builder dialog = createDialogBuilder(context);
        dialog
                .setTitle(R.string.dialog_offerwall_not_available_title)
                .setMessage(R.string.dialog_offerwall_not_available_content)
                .setPositiveButton(R.string.common_Ok, CloseDialogClickListener.get())
                .show();
    }

    static void onOfferwallUnavailableOkClicked(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Entry point of the reward chain: getTotalSlots, then onSlotsCredited, onCreditsLoaded,
     * onSlotsUpdated and grantSlots. If this first read fails, "Failed to get prev slots" is
     * logged and nothing is credited.
     */
    static void creditSlots(int credits) {
        // The same repository instance is handed down the whole chain, so every step works on it.
        SettingsStore slotsManager = ApiClient2.getInstance().getUserRepository();
        // credits travels as slotId through each later step.
        slotsManager
                .getTotalSlots()
                .compose(SchedulerTransformers.ioTransformer())
                .subscribe(
                        CreditSlotsAction.create(slotsManager, credits),
                        LogSlotsErrorAction.get());
    }

    /**
     * Rewarded video is initialized only when video ads are enabled, the offerwall always;
     * supersonic is non-null here because initSupersonic assigns it before subscribing.
     */
    static void initSupersonicWithId(Activity activity, String advertisingId) {
        String appKey = activity.getString(R.string.supersonic_app_id);
        if (AdSettings.isVideoAdEnabled()) {
            supersonic.initRewardedVideo(activity, appKey, advertisingId);
        }
        supersonic.initOfferwall(activity, appKey, advertisingId);
    }

    static void initSupersonicWithFallbackId(Activity activity, Throwable error) {
        logger.warnWithThrowable("UnlockSlotsHelper", "Could not get advertising id", error);
        String appKey = activity.getString(R.string.supersonic_app_id);
        // The Android id is passed where initSupersonicWithId passes the advertising id; the init
        // rules are the same.
        String androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (AdSettings.isVideoAdEnabled()) {
            supersonic.initRewardedVideo(activity, appKey, androidId);
        }
        supersonic.initOfferwall(activity, appKey, androidId);
    }

    static void logPrevSlotsError(Throwable error) {
        logger.warnWithThrowable("UnlockSlotsHelper", "Failed to get prev slots", error);
    }



    /**
     * Parameters arrive as credits = reward count, slots = addRewardCredits value, prevSlots =
     * first total and maxSlots = second total. Equal totals mean nothing unlocked: the
     * earned-credits dialog and onSlotsUnchanged(credits) follow. A rise, e.g. 4 to 5 with rate 3,
     * shows the unlocked dialog with (5 − 4) × 3 = 3 and calls onCreditsEarned(3). A lower second
     * total does nothing.
     */
    private static void rewardSlots(int credits, int slots, int prevSlots, int maxSlots) {

        Context context = null;
        // context stays null if no activity was resumed or it was collected; listeners are still
        // notified.
        if (activityRef != null && activityRef.get() != null) {
            context = activityRef.get();
        }
        if (prevSlots == maxSlots) {
            if (context != null) {
                showEarnedCreditsDialog(context, credits,
                        AdSettings.getVideoAdConversionRate() - slots);
            }
            if (listenerRef != null && listenerRef.get() != null) {
                listenerRef.get().onSlotsUnchanged(credits);
            }
        } else if (maxSlots > prevSlots) {
            if (context != null) {
                showUnlockedSlotDialog(context,
                        (maxSlots - prevSlots) * AdSettings.getVideoAdConversionRate());
            }
            if (listenerRef != null && listenerRef.get() != null) {
                listenerRef.get().onCreditsEarned(AdSettings.getVideoAdConversionRate());
            }
        }
    }

    public static void syncTapjoyCredits() {
        // Nothing happens before Tapjoy has connected.
        if (Tapjoy.isConnected()) {

            Context context = null;
            if (activityRef != null && activityRef.get() != null) {
                context = activityRef.get();
            }

            ParseUser parseUser = null;
            // Only an authenticated current user is passed on, so otherwise
            // CurrencyBalanceListener stores the balance locally instead of spending it.
            if (ParseUser.getCurrentUser() != null && ParseUser.getCurrentUser().isAuthenticated()) {
                parseUser = ParseUser.getCurrentUser();
            }

            CurrencyBalanceListener currencyListener = new CurrencyBalanceListener(parseUser, context);
            Tapjoy.getCurrencyBalance(currencyListener);
        }
    }



}
