/*
 * Stateless RxJava Action1 that hands each Throwable to the static
 * BaseCatalogChapterListFragment.reportError; create always returns the same shared instance,
 * because nothing is held per caller.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens.manga_info.chapter._base.BaseCatalogChapterListFragment;
import rx.functions.Action1;

public final class ChapterLoadErrorConsumer
  implements Action1 {

  private static final ChapterLoadErrorConsumer INSTANCE = new ChapterLoadErrorConsumer();

  private ChapterLoadErrorConsumer() {
  }

  public static Action1 create() {
    return INSTANCE;
  }

  @Override
  public void call(final Object v) {
    BaseCatalogChapterListFragment.reportError((java.lang.Throwable)v);
  }
}
