package unnamed;

/**
 * Shared, stateless error handler for the getIntSetting step.
 */
final class LogRewardErrorAction implements ResultConsumer {
    private static final LogRewardErrorAction INSTANCE = new LogRewardErrorAction();

    private LogRewardErrorAction() {
    }

    public static ResultConsumer get() {
        return INSTANCE;
    }

    @Override
    public void accept(Object arg) {
        UnlockSlotsAdManager.logRewardError((Throwable) arg);
    }
}
