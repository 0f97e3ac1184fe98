/*
 * Adapts an RxJava Action1 callback to the static CatalogChapterListFragment.onLoadError by
 * casting each emitted value to Throwable. It holds no state, so a single shared instance serves
 * every caller.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens.manga_info.chapter.CatalogChapterListFragment;
import rx.functions.Action1;

public final class CatalogChapterErrorConsumer
  implements Action1 {

  private static final CatalogChapterErrorConsumer INSTANCE = new CatalogChapterErrorConsumer();

  private CatalogChapterErrorConsumer() {
  }

  public static Action1 create() {
    return INSTANCE;
  }

  @Override
  public void call(final Object v) {
    CatalogChapterListFragment.onLoadError((java.lang.Throwable)v);
  }
}
