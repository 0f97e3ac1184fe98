/*
 * Passes a failure from a child copy to the parent copy's subscriber as onError. copyDirEntries
 * pairs it with ProgressForwarder2 for each child it copies.
 */
package unnamed;

import rx.Subscriber;
import rx.functions.Action1;

final class ErrorForwarder2 implements Action1 {
    private final Subscriber subscriber;

    private ErrorForwarder2(Subscriber subscriber) {
        this.subscriber = subscriber;
    }

    public static Action1 create(Subscriber subscriber) {
        return new ErrorForwarder2(subscriber);
    }

    @Override
    public void call(Object object) {
        subscriber.onError((Throwable) object);
    }
}
