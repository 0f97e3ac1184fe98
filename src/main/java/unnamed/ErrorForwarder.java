/*
 * Relays an error from an Observable to a Subscriber: each value given to call is cast to
 * Throwable and passed to the listener's onError.
 */
package unnamed;

import rx.Subscriber;
import rx.functions.Action1;

/* package */ final class ErrorForwarder implements Action1 {
    private final Subscriber listener;

    /**
     * Constructs a subscriber.
     */
    private ErrorForwarder(Subscriber listener) {
        this.listener = listener;
    }

    public static Action1 create(Subscriber listener) {
        return new ErrorForwarder(listener);
    }

    @Override
    public void call(Object t0) {
        listener.onError((Throwable) t0);
    }
}
