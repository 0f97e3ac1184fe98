/*
 * Relays each Float share of progress from a child copy to the parent copy's subscriber through
 * onNext, so nested copies report into one stream.
 */
package unnamed;

import rx.Subscriber;
import rx.functions.Action1;

final class ProgressForwarder2 implements Action1 {
    private final Subscriber subscriber;


    private ProgressForwarder2(Subscriber subscriber) {
        this.subscriber = subscriber;
    }

    public static Action1 create(Subscriber subscriber) {
        return new ProgressForwarder2(subscriber);
    }

    @Override
    public void call(Object object) {
        subscriber.onNext((Float) object);
    }
}
