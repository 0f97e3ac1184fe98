/*
 * Stateless singleton OnSubscribe that hands each emitter, cast to Subscriber, to the static
 * AccountRepositoryImpl.performLogOut, so one instance is shared.
 */
package unnamed;

import rx.Observable;
import rx.Subscriber;

final class LogOutCallback implements Observable.OnSubscribe {
  private static final LogOutCallback INSTANCE = new LogOutCallback();

  private LogOutCallback() {
  }

  public static Observable.OnSubscribe getInstance() {
    return INSTANCE;
  }

  @Override
  public void call(Object emitter) {
    AccountRepositoryImpl.performLogOut((Subscriber) emitter);
  }
}
