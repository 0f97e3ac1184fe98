package unnamed;

/**
 * Shared, stateless error handler for the first step of creditSlots.
 */
final class LogSlotsErrorAction implements ResultConsumer {
    private static final LogSlotsErrorAction INSTANCE = new LogSlotsErrorAction();

    private LogSlotsErrorAction() {
    }

    public static ResultConsumer get() {
        return INSTANCE;
    }

    @Override
    public void accept(Object arg) {
        UnlockSlotsAdManager.logPrevSlotsError((Throwable) arg);
    }
}
