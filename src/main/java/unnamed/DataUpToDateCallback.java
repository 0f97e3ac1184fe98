/*
 * Stateless singleton OnSubscribe that passes each emitter, cast to Subscriber, to the static
 * AccountRepositoryImpl.checkDataUpToDate; one shared instance works because nothing is captured.
 */
package unnamed;

import rx.Observable;
import rx.Subscriber;

final class DataUpToDateCallback implements Observable.OnSubscribe {
  private static final DataUpToDateCallback INSTANCE = new DataUpToDateCallback();

  private DataUpToDateCallback() {
  }

  public static Observable.OnSubscribe getInstance() {
    return INSTANCE;
  }

  @Override
  public void call(Object emitter) {
    AccountRepositoryImpl.checkDataUpToDate((Subscriber) emitter);
  }
}
