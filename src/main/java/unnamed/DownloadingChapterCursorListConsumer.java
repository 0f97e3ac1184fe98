/*
 * Holds a fragment and a cursor fixed at creation. It hands them, together with the List emitted
 * later, to DownloadingChapterFragment.onApplyCallback.
 */
package unnamed;

import android.database.Cursor;

import com.zalsavel.mangarock.android.screens.main.download.DownloadingChapterFragment;
import rx.functions.Action1;

public final class DownloadingChapterCursorListConsumer implements Action1 {
  private final DownloadingChapterFragment fragment;
  private final Cursor cursor;

  private DownloadingChapterCursorListConsumer(DownloadingChapterFragment fragment, Cursor cursor) {
    this.fragment = fragment;
    this.cursor = cursor;
  }

  public static Action1 create(DownloadingChapterFragment fragment, Cursor cursor) {
    return new DownloadingChapterCursorListConsumer(fragment, cursor);
  }

  @java.lang.Override
  public void call(Object o) {
    // The cursor comes from construction and the list comes from the emission. The emitted value
    // must be a List or the cast throws.
    DownloadingChapterFragment.onApplyCallback(fragment, cursor, (java.util.List)o );
  }
}
