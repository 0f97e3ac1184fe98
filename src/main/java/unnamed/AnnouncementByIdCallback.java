/*
 * Captures a repository and an announcement id when created, so each subscription runs the by-id
 * lookup on that repository and reports to the emitter, cast to Subscriber; a non-Subscriber
 * emitter throws ClassCastException.
 */
package unnamed;

import rx.Observable;
import rx.Subscriber;

final class AnnouncementByIdCallback implements Observable.OnSubscribe {
  private final AnnouncementNewsRepositoryImpl repository;
  private final String id;

  private AnnouncementByIdCallback(AnnouncementNewsRepositoryImpl repository, String id) {
    this.repository = repository;
    this.id = id;
  }

  public static Observable.OnSubscribe create(AnnouncementNewsRepositoryImpl repository, String id) {
    return new AnnouncementByIdCallback(repository, id);
  }

  @Override
  public void call(Object emitter) {
    AnnouncementNewsRepositoryImpl.access$5800(this.repository, this.id, (Subscriber) emitter);
  }
}
