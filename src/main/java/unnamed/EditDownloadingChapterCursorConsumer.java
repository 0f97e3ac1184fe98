/*
 * An Action1 bound to an EditDownloadingChapterDialogFragment that passes each emitted value, as a
 * Cursor, to the static onCursorLoaded.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens.main.download.EditDownloadingChapterDialogFragment;
import rx.functions.Action1;

public final class EditDownloadingChapterCursorConsumer implements Action1 {
  private final EditDownloadingChapterDialogFragment fragment;

  private EditDownloadingChapterCursorConsumer(EditDownloadingChapterDialogFragment fragment) {
    this.fragment = fragment;
  }

  public static Action1 create(EditDownloadingChapterDialogFragment fragment) {
    return new EditDownloadingChapterCursorConsumer(fragment);
  }

  @java.lang.Override
  public void call(Object o) {
    // An emission that is not an android.database.Cursor fails at this cast with
    // ClassCastException.
    EditDownloadingChapterDialogFragment.onCursorLoaded(fragment, (android.database.Cursor)o );
  }
}
