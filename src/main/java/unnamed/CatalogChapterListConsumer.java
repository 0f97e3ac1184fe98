package unnamed;

import com.zalsavel.mangarock.android.screens.manga_info.chapter.CatalogChapterListFragment;

import java.util.Collection;

/**
 * Forwards each emitted value to the fragment's setSelection. A value that is not a Collection
 * fails the cast.
 */
public final class CatalogChapterListConsumer
  implements ValueConsumer {

  private final CatalogChapterListFragment instance;

  private CatalogChapterListConsumer(final CatalogChapterListFragment instance) {
    this.instance = instance;
  }

  public static ValueConsumer create(final CatalogChapterListFragment instance) {
    return new CatalogChapterListConsumer(instance);
  }

  @Override
  public void accept(final Object v) {
    instance.setSelection((Collection)v);
  }
}
