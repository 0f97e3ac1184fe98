/*
 * Forwards each Throwable received by this RxJava Action1 to the static
 * BaseCatalogChapterListFragment.dispatchError, along with the fragment captured at creation. The
 * value is cast, so anything that is not a Throwable fails with ClassCastException.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens.manga_info.chapter._base.BaseCatalogChapterListFragment;
import rx.functions.Action1;

public final class ChapterErrorConsumer
  implements Action1 {

  private final BaseCatalogChapterListFragment instance;

  private ChapterErrorConsumer(final BaseCatalogChapterListFragment instance) {
    this.instance = instance;
  }

  public static Action1 create(final BaseCatalogChapterListFragment instance) {
    return new ChapterErrorConsumer(instance);
  }

  @Override
  public void call(final Object v) {
    BaseCatalogChapterListFragment.dispatchError(instance, (java.lang.Throwable)v);
  }
}
