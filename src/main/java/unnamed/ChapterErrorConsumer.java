package unnamed;

import com.zalsavel.mangarock.android.screens.manga_info.chapter._base.BaseCatalogChapterListFragment;

/**
 * Binds a fragment so each emitted Throwable reaches dispatchError with it. Any other value type
 * fails the cast.
 */
public final class ChapterErrorConsumer
  implements ValueConsumer {

  private final BaseCatalogChapterListFragment instance;

  private ChapterErrorConsumer(final BaseCatalogChapterListFragment instance) {
    this.instance = instance;
  }

  public static ValueConsumer create(final BaseCatalogChapterListFragment instance) {
    return new ChapterErrorConsumer(instance);
  }

  @Override
  public void accept(final Object v) {
    BaseCatalogChapterListFragment.dispatchError(instance, (java.lang.Throwable)v);
  }
}
