package unnamed;

/**
 * Shared, stateless error handler for the final getFontSize step.
 */
final class LogSlotsFetchErrorAction implements ResultConsumer {
    private static final LogSlotsFetchErrorAction INSTANCE = new LogSlotsFetchErrorAction();

    private LogSlotsFetchErrorAction() {
    }

    public static ResultConsumer get() {
        return INSTANCE;
    }

    @Override
    public void accept(Object arg) {
        UnlockSlotsAdManager.logSlotsFetchError((Throwable) arg);
    }
}
