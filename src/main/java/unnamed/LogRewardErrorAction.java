/*
 * Sends an addRewardCredits failure to logRewardError; the chain stops, so no account update,
 * second slot read or dialog follows.
 */
package unnamed;

import rx.functions.Action1;

/**
 * Shared, stateless error handler for the addRewardCredits step.
 */
final class LogRewardErrorAction implements Action1 {
    private static final LogRewardErrorAction INSTANCE = new LogRewardErrorAction();

    private LogRewardErrorAction() {
    }

    public static Action1 get() {
        return INSTANCE;
    }

    @Override
    public void call(Object arg) {
        UnlockSlotsAdManager.logRewardError((Throwable) arg);
    }
}
