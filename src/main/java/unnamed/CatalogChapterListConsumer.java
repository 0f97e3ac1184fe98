/*
 * Forwards each value emitted to this RxJava Action1 to setSelection on the
 * CatalogChapterListFragment captured by create, treating the value as a Collection.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens.manga_info.chapter.CatalogChapterListFragment;

import java.util.Collection;
import rx.functions.Action1;

public final class CatalogChapterListConsumer
  implements Action1 {

  private final CatalogChapterListFragment instance;

  private CatalogChapterListConsumer(final CatalogChapterListFragment instance) {
    this.instance = instance;
  }

  public static Action1 create(final CatalogChapterListFragment instance) {
    return new CatalogChapterListConsumer(instance);
  }

  @Override
  public void call(final Object v) {
    // A value that is not a Collection fails this cast with ClassCastException before the fragment
    // is reached.
    instance.setSelection((Collection)v);
  }
}
