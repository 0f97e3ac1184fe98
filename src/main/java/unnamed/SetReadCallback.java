/*
 * Captures a repository, an announcement id and the wanted read state, so each subscription
 * applies that state to the announcement and reports through the emitter, cast to Subscriber; a
 * non-Subscriber emitter throws ClassCastException.
 */
package unnamed;

import rx.Observable;
import rx.Subscriber;

final class SetReadCallback implements Observable.OnSubscribe {
  private final AnnouncementNewsRepositoryImpl repository;
  private final String id;
  private final boolean read;

  private SetReadCallback(AnnouncementNewsRepositoryImpl repository, String id, boolean read) {
    this.repository = repository;
    this.id = id;
    this.read = read;
  }

  public static Observable.OnSubscribe create(AnnouncementNewsRepositoryImpl repository, String id, boolean read) {
    return new SetReadCallback(repository, id, read);
  }

  @Override
  public void call(Object emitter) {
    this.repository.applyAnnouncementRead(this.id, this.read, (Subscriber) emitter);
  }
}
