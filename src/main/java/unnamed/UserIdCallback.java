/*
 * Stateless singleton OnSubscribe that hands each emitter, cast to Subscriber, to the static
 * AccountRepositoryImpl.fetchUserId, so one instance is shared.
 */
package unnamed;

import rx.Observable;
import rx.Subscriber;

final class UserIdCallback implements Observable.OnSubscribe {
  private static final UserIdCallback INSTANCE = new UserIdCallback();

  private UserIdCallback() {
  }

  public static Observable.OnSubscribe getInstance() {
    return INSTANCE;
  }

  @Override
  public void call(Object emitter) {
    AccountRepositoryImpl.fetchUserId((Subscriber) emitter);
  }
}
