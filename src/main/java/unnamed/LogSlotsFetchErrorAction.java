/*
 * Sends a failed second getTotalSlots read to logSlotsFetchError; grantSlots never runs, so no
 * dialog appears and the CreditsListener is not told.
 */
package unnamed;

import rx.functions.Action1;

/**
 * Shared, stateless error handler for the final getTotalSlots step.
 */
final class LogSlotsFetchErrorAction implements Action1 {
    private static final LogSlotsFetchErrorAction INSTANCE = new LogSlotsFetchErrorAction();

    private LogSlotsFetchErrorAction() {
    }

    public static Action1 get() {
        return INSTANCE;
    }

    @Override
    public void call(Object arg) {
        UnlockSlotsAdManager.logSlotsFetchError((Throwable) arg);
    }
}
