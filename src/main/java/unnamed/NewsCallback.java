package unnamed;

import rx.Observable;
import rx.Subscriber;

/**
 * Binds a repository so deliverNews runs on it with the emitter, cast to Subscriber.
 */
final class NewsCallback implements Observable.OnSubscribe {
  private final AnnouncementNewsRepositoryImpl repository;

  private NewsCallback(AnnouncementNewsRepositoryImpl repository) {
    this.repository = repository;
  }

  public static Observable.OnSubscribe create(AnnouncementNewsRepositoryImpl repository) {
    return new NewsCallback(repository);
  }

  @Override
  public void call(Object emitter) {
    this.repository.deliverNews((Subscriber) emitter);
  }
}
