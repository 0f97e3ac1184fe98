package unnamed;

import com.zalsavel.mangarock.android.screens.manga_info.chapter.CatalogChapterListFragment;

/**
 * Holds no state, so create always returns one shared instance. Each Throwable goes to the static
 * onLoadError.
 */
public final class CatalogChapterErrorConsumer
  implements ValueConsumer {

  private static final CatalogChapterErrorConsumer INSTANCE = new CatalogChapterErrorConsumer();

  private CatalogChapterErrorConsumer() {
  }

  public static ValueConsumer create() {
    return INSTANCE;
  }

  @Override
  public void accept(final Object v) {
    CatalogChapterListFragment.onLoadError((java.lang.Throwable)v);
  }
}
