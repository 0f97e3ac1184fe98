/*
 * Captures a repository and a fixed force-refresh flag, so each subscription runs the announcement
 * load with that flag and reports to the emitter, cast to Subscriber; getAnnouncements builds a
 * new instance per call.
 */
package unnamed;

import rx.Observable;
import rx.Subscriber;

final class AnnouncementsCallback implements Observable.OnSubscribe {
  private final AnnouncementNewsRepositoryImpl repository;
  private final boolean forceRefresh;

  private AnnouncementsCallback(AnnouncementNewsRepositoryImpl repository, boolean forceRefresh) {
    this.repository = repository;
    this.forceRefresh = forceRefresh;
  }

  public static Observable.OnSubscribe create(AnnouncementNewsRepositoryImpl repository, boolean forceRefresh) {
    return new AnnouncementsCallback(repository, forceRefresh);
  }

  @Override
  public void call(Object emitter) {
    AnnouncementNewsRepositoryImpl.access$6500(this.repository, this.forceRefresh, (Subscriber) emitter);
  }
}
