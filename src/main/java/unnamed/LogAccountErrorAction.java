package unnamed;

/**
 * Shared, stateless error handler for the isVolumeKeys step.
 */
final class LogAccountErrorAction implements ResultConsumer {
    private static final LogAccountErrorAction INSTANCE = new LogAccountErrorAction();

    private LogAccountErrorAction() {
    }

    public static ResultConsumer get() {
        return INSTANCE;
    }

    @Override
    public void accept(Object arg) {
        UnlockSlotsAdManager.logAccountError((Throwable) arg);
    }
}
