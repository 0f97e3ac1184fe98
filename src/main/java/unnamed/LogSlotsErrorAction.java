/*
 * One shared, stateless instance handles failures of creditSlots' first getTotalSlots read,
 * forwarding the Throwable to logPrevSlotsError.
 */
package unnamed;

import rx.functions.Action1;

final class LogSlotsErrorAction implements Action1 {
    private static final LogSlotsErrorAction INSTANCE = new LogSlotsErrorAction();

    private LogSlotsErrorAction() {
    }

    public static Action1 get() {
        return INSTANCE;
    }

    @Override
    public void call(Object arg) {
        UnlockSlotsAdManager.logPrevSlotsError((Throwable) arg);
    }
}
