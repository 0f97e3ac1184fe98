/*
 * Captures a repository and a news id when created, so each subscription runs the news lookup by
 * id on that repository and reports to the emitter, cast to Subscriber; a non-Subscriber emitter
 * throws ClassCastException.
 */
package unnamed;

import rx.Observable;
import rx.Subscriber;

final class NewsByIdCallback implements Observable.OnSubscribe {
  private final AnnouncementNewsRepositoryImpl repository;
  private final String id;

  private NewsByIdCallback(AnnouncementNewsRepositoryImpl repository, String id) {
    this.repository = repository;
    this.id = id;
  }

  public static Observable.OnSubscribe create(AnnouncementNewsRepositoryImpl repository, String id) {
    return new NewsByIdCallback(repository, id);
  }

  @Override
  public void call(Object emitter) {
    AnnouncementNewsRepositoryImpl.access$6700(this.repository, this.id, (Subscriber) emitter);
  }
}
