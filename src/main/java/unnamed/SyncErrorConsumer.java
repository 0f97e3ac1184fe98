/*
 * Stateless singleton rx error callback that casts each received value to Throwable and passes it
 * to FavoritesSyncHelper.logSyncError for logging.
 */
package unnamed;

import rx.functions.Action1;

final class SyncErrorConsumer implements Action1 {
    private static final SyncErrorConsumer INSTANCE = new SyncErrorConsumer();

    private SyncErrorConsumer() {
    }

    public static Action1 getInstance() {
        return INSTANCE;
    }

    @Override public void call(Object object) {
        FavoritesSyncHelper.logSyncError((Throwable) object);
    }
}
