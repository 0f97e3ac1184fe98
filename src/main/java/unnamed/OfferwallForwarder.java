/*
 * Receives the Supersonic offerwall callbacks registered in initSupersonic, logs the main events
 * and relays each to the optional listener held in offerwallListenerRef. Credit events are the
 * exception: the relayed listener may claim the credits by returning true, otherwise they are
 * added to the user's slots here through addSlots. Closing the offerwall also notifies the
 * CreditsListener and asks Supersonic for outstanding credits. The static helpers show the
 * unlocked-slots dialog on the last resumed activity, report zero to the CreditsListener, and log
 * failed slot increases.
 */
package unnamed;

import com.supersonic.mediationsdk.logger.SupersonicError;
import com.supersonic.mediationsdk.sdk.OfferwallListener;

final class OfferwallForwarder implements OfferwallListener {
    @Override
    public void onOfferwallInitSuccess() {
        UnlockSlotsAdManager.logger.infoWithTag("UnlockSlotsHelper", "Initialized offerwall successfully");
        // Both checks are needed: the field may be null and the weakly held listener may have been
        // collected; the same guard precedes every relay below.
        if (UnlockSlotsAdManager.offerwallListenerRef != null && UnlockSlotsAdManager.offerwallListenerRef.get() != null) {
            UnlockSlotsAdManager.offerwallListenerRef.get().onOfferwallInitSuccess();
        }
    }

    @Override
    public void onOfferwallInitFail(SupersonicError error) {
        UnlockSlotsAdManager.logger.warnWithTag("UnlockSlotsHelper", "Failed to initialize offerwall: " + error.toString());
        if (UnlockSlotsAdManager.offerwallListenerRef != null && UnlockSlotsAdManager.offerwallListenerRef.get() != null) {
            UnlockSlotsAdManager.offerwallListenerRef.get().onOfferwallInitFail(error);
        }
    }

    @Override
    public void onOfferwallOpened() {
        if (UnlockSlotsAdManager.offerwallListenerRef != null && UnlockSlotsAdManager.offerwallListenerRef.get() != null) {
            UnlockSlotsAdManager.offerwallListenerRef.get().onOfferwallOpened();
        }
    }

    @Override
    public void onOfferwallShowFail(SupersonicError error) {
        if (UnlockSlotsAdManager.offerwallListenerRef != null && UnlockSlotsAdManager.offerwallListenerRef.get() != null) {
            UnlockSlotsAdManager.offerwallListenerRef.get().onOfferwallShowFail(error);
        }
    }

    @Override
    public boolean onOfferwallAdCredited(int credits, int totalCredits, boolean totalCreditsFlag) {
        UnlockSlotsAdManager.logger.infoWithTag("UnlockSlotsHelper", "Rewarded " + credits + " credits");
        // Zero or negative credits are only logged; no listener is told and no slots are added.
        if (credits > 0) {
            // Credit the slots here unless a registered listener accepted the credit
            boolean creditsSynced = false;
            if (UnlockSlotsAdManager.offerwallListenerRef != null && UnlockSlotsAdManager.offerwallListenerRef.get() != null) {
                // A true return means the listener took care of the credit, which skips addSlots
                // below.
                creditsSynced = UnlockSlotsAdManager.offerwallListenerRef.get().onOfferwallAdCredited(credits, totalCredits, totalCreditsFlag);
            }
            if (!creditsSynced) {
                // Adds the credits through addSlots on the I/O transformer.
                ApiClient2.getInstance()
                        .getUserRepository()
                        .addSlots(credits)
                        .compose(SchedulerTransformers.ioTransformer())
                        .subscribe(
                                IntArgResultConsumer.create(credits),
                                ThrowableResultConsumer.get());
            }
        }
        // Returns true in every case, including skipped credits and an addSlots request that is
        // still running or later fails.
        return true;
    }

    /**
     * The dialog needs the last resumed activity still alive; the CreditsListener is notified
     * either way.
     */
    static void creditOfferwallSlots(int credits, Integer ignoreAmount) {
        if (UnlockSlotsAdManager.activityRef != null && UnlockSlotsAdManager.activityRef.get() != null) {
            UnlockSlotsAdManager.showUnlockedSlotsDialog(UnlockSlotsAdManager.activityRef.get(), credits);
        }
        if (UnlockSlotsAdManager.listenerRef != null && UnlockSlotsAdManager.listenerRef.get() != null) {
            UnlockSlotsAdManager.listenerRef.get().onCreditsEarned(0);
        }
    }

    static void logCreditError(Throwable error) {
        UnlockSlotsAdManager.logger.warnWithThrowable("UnlockSlotsHelper", "Could not increase slots", error);
    }

    @Override
    public void onGetOfferwallCreditsFail(SupersonicError error) {
        UnlockSlotsAdManager.logger.warnWithTag("UnlockSlotsHelper", "Failed to reward: " + error.toString());
        if (UnlockSlotsAdManager.offerwallListenerRef != null && UnlockSlotsAdManager.offerwallListenerRef.get() != null) {
            UnlockSlotsAdManager.offerwallListenerRef.get().onGetOfferwallCreditsFail(error);
        }
    }

    @Override
    public void onOfferwallClosed() {
        // The offerwall listener hears first, then the CreditsListener, then the credit poll runs.
        if (UnlockSlotsAdManager.offerwallListenerRef != null && UnlockSlotsAdManager.offerwallListenerRef.get() != null) {
            UnlockSlotsAdManager.offerwallListenerRef.get().onOfferwallClosed();
        }
        if (UnlockSlotsAdManager.listenerRef != null && UnlockSlotsAdManager.listenerRef.get() != null) {
            UnlockSlotsAdManager.listenerRef.get().onOfferwallClosed();
        }
        // supersonic is assigned only in initSupersonic, so in premium builds it stays null and no
        // poll is made.
        if (UnlockSlotsAdManager.supersonic != null) {
            UnlockSlotsAdManager.supersonic.getOfferwallCredits();
        }
    }
}
