/*
 * A shared, stateless Rx error callback for the recent-manga lookup. It casts the emitted object
 * to Throwable and hands it to RecentMangaHelper.logLoadError.
 */
package unnamed;

import rx.functions.Action1;

final class RecentMangaErrorConsumer implements Action1 {
  public static Action1 get() {
    return INSTANCE;
  }

  private RecentMangaErrorConsumer() {
  }

  @Override public void call(Object t) {
    RecentMangaHelper.logLoadError((Throwable) t);
  }

  private static final RecentMangaErrorConsumer INSTANCE = new RecentMangaErrorConsumer();
}
