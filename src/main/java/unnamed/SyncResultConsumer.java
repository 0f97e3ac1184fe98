package unnamed;

final class SyncResultConsumer implements ResultConsumer {
    private static final SyncResultConsumer INSTANCE = new SyncResultConsumer();

    private SyncResultConsumer() {
    }

    public static ResultConsumer getInstance() {
        return INSTANCE;
    }

    /**
     * The cast throws ClassCastException unless the sync emits a Boolean.
     */
    @Override public void accept(Object object) {
        FavoritesSyncHelper.logSyncResult((Boolean) object);
    }
}
