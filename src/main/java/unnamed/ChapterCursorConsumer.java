package unnamed;

import android.database.Cursor;

import com.zalsavel.mangarock.android.screens.manga_info.chapter._base.BaseCatalogChapterListFragment;

/**
 * Binds a fragment so each emitted Cursor reaches dispatchCursor with it. A value that is not a
 * Cursor fails the cast.
 */
public final class ChapterCursorConsumer
  implements ValueConsumer {

  private final BaseCatalogChapterListFragment instance;

  private ChapterCursorConsumer(final BaseCatalogChapterListFragment instance) {
    this.instance = instance;
  }

  public static ValueConsumer create(final BaseCatalogChapterListFragment instance) {
    return new ChapterCursorConsumer(instance);
  }

  @Override
  public void accept(final Object v) {
    BaseCatalogChapterListFragment.dispatchCursor(instance, (Cursor)v);
  }
}
