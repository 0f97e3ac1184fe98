/*
 * An Action1 bound to a DownloadingChapterFragment that passes each emitted value, as a Cursor, to
 * onCursorCallback.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens.main.download.DownloadingChapterFragment;
import rx.functions.Action1;

public final class DownloadingChapterCursorConsumer implements Action1 {
  private final DownloadingChapterFragment fragment;

  private DownloadingChapterCursorConsumer(DownloadingChapterFragment fragment) {
    this.fragment = fragment;
  }

  public static Action1 create(DownloadingChapterFragment fragment) {
    return new DownloadingChapterCursorConsumer(fragment);
  }

  @java.lang.Override
  public void call(Object o) {
    // The cast to android.database.Cursor is unchecked at compile time, so a wrong emitted type
    // fails here.
    DownloadingChapterFragment.onCursorCallback(fragment, (android.database.Cursor)o );
  }
}
