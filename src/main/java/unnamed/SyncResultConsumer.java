/*
 * Stateless singleton rx callback that casts each emitted value to Boolean and hands it to
 * FavoritesSyncHelper.logSyncResult, which logs it.
 */
package unnamed;

import rx.functions.Action1;

final class SyncResultConsumer implements Action1 {
    private static final SyncResultConsumer INSTANCE = new SyncResultConsumer();

    private SyncResultConsumer() {
    }

    public static Action1 getInstance() {
        return INSTANCE;
    }

    @Override public void call(Object object) {
        FavoritesSyncHelper.logSyncResult((Boolean) object);
    }
}
