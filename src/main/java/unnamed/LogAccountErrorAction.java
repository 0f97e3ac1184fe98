/*
 * Forwards an updateAccount failure to logAccountError, which logs a warning; the chain ends
 * there, so onSlotsUpdated and the slot grant never run.
 */
package unnamed;

import rx.functions.Action1;

/**
 * Shared, stateless error handler for the updateAccount step.
 */
final class LogAccountErrorAction implements Action1 {
    private static final LogAccountErrorAction INSTANCE = new LogAccountErrorAction();

    private LogAccountErrorAction() {
    }

    public static Action1 get() {
        return INSTANCE;
    }

    @Override
    public void call(Object arg) {
        UnlockSlotsAdManager.logAccountError((Throwable) arg);
    }
}
