/*
 * Relays progress from an Observable to a Subscriber: each value given to call is cast to Float
 * and passed to the listener's onNext.
 */
package unnamed;

import rx.Subscriber;
import rx.functions.Action1;

/* package */ final class ProgressForwarder implements Action1 {
    private final Subscriber listener;

    /**
     * Constructs a subscriber.
     */
    private ProgressForwarder(Subscriber listener) {
        this.listener = listener;
    }

    public static Action1 create(Subscriber listener) {
        return new ProgressForwarder(listener);
    }

    @Override
    public void call(Object t0) {
        listener.onNext((Float) t0);
    }
}
