/*
 * Holds a fragment and a cursor fixed at creation. It passes them, together with the List emitted
 * later, to EditDownloadingChapterDialogFragment.applyChapters.
 */
package unnamed;

import android.database.Cursor;

import com.zalsavel.mangarock.android.screens.main.download.EditDownloadingChapterDialogFragment;
import rx.functions.Action1;

public final class EditDownloadingChapterCursorListConsumer implements Action1 {
  private final EditDownloadingChapterDialogFragment fragment;
  private final Cursor cursor;

  private EditDownloadingChapterCursorListConsumer(EditDownloadingChapterDialogFragment fragment,
      Cursor cursor) {
    this.fragment = fragment;
    this.cursor = cursor;
  }

  public static Action1 create(EditDownloadingChapterDialogFragment fragment, Cursor cursor) {
    return new EditDownloadingChapterCursorListConsumer(fragment, cursor);
  }

  @java.lang.Override
  public void call(Object o) {
    // The cursor comes from construction and the list from the emission. A non-List value throws
    // at the cast.
    EditDownloadingChapterDialogFragment.applyChapters(fragment, cursor, (java.util.List)o );
  }
}
