package unnamed;

/**
 * Stateless, so a single shared instance handles every sync failure.
 */
final class SyncErrorConsumer implements ResultConsumer {
    private static final SyncErrorConsumer INSTANCE = new SyncErrorConsumer();

    private SyncErrorConsumer() {
    }

    public static ResultConsumer getInstance() {
        return INSTANCE;
    }

    @Override public void accept(Object object) {
        FavoritesSyncHelper.logSyncError((Throwable) object);
    }
}
