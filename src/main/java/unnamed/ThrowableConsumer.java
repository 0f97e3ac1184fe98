/*
 * Stateless singleton rx error callback that casts each received value to Throwable and forwards
 * it to RemovedMangaDialogs.logLicenseError.
 */
package unnamed;

import rx.functions.Action1;

final class ThrowableConsumer implements Action1 {
    private static final ThrowableConsumer INSTANCE = new ThrowableConsumer();

    private ThrowableConsumer() {
    }

    public static Action1 getInstance() {
        return INSTANCE;
    }

    @Override public void call(Object object) {
        RemovedMangaDialogs.logLicenseError((Throwable) object);
    }
}
