/*
 * Stateless singleton OnSubscribe that passes each emitter, cast to Subscriber, to the static
 * AccountRepositoryImpl.countUniqueManga; one shared instance serves every subscription.
 */
package unnamed;

import rx.Observable;
import rx.Subscriber;

final class UniqueMangaCountCallback implements Observable.OnSubscribe {
  private static final UniqueMangaCountCallback INSTANCE = new UniqueMangaCountCallback();

  private UniqueMangaCountCallback() {
  }

  public static Observable.OnSubscribe getInstance() {
    return INSTANCE;
  }

  @Override
  public void call(Object emitter) {
    AccountRepositoryImpl.countUniqueManga((Subscriber) emitter);
  }
}
