/*
 * Routes each Cursor emitted to this RxJava Action1 to the static
 * BaseCatalogChapterListFragment.dispatchCursor. The fragment bound at creation goes along with
 * it, so the static method receives that fragment as an explicit argument.
 */
package unnamed;

import android.database.Cursor;

import com.zalsavel.mangarock.android.screens.manga_info.chapter._base.BaseCatalogChapterListFragment;
import rx.functions.Action1;

public final class ChapterCursorConsumer
  implements Action1 {

  private final BaseCatalogChapterListFragment instance;

  private ChapterCursorConsumer(final BaseCatalogChapterListFragment instance) {
    this.instance = instance;
  }

  public static Action1 create(final BaseCatalogChapterListFragment instance) {
    return new ChapterCursorConsumer(instance);
  }

  @Override
  public void call(final Object v) {
    // A value that is not a Cursor fails the cast with ClassCastException before dispatch.
    BaseCatalogChapterListFragment.dispatchCursor(instance, (Cursor)v);
  }
}
