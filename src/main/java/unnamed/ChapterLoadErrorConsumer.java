package unnamed;

import com.zalsavel.mangarock.android.screens.manga_info.chapter._base.BaseCatalogChapterListFragment;

/**
 * Stateless, so create always returns the same shared instance. Each Throwable goes to the static
 * reportError.
 */
public final class ChapterLoadErrorConsumer
  implements ValueConsumer {

  private static final ChapterLoadErrorConsumer INSTANCE = new ChapterLoadErrorConsumer();

  private ChapterLoadErrorConsumer() {
  }

  public static ValueConsumer create() {
    return INSTANCE;
  }

  @Override
  public void accept(final Object v) {
    BaseCatalogChapterListFragment.reportError((java.lang.Throwable)v);
  }
}
