/*
 * Holds a fragment and a cursor fixed at creation. It passes them, with the List emitted later, to
 * EditDownloadingMangaDialogFragment.onItemsLoaded.
 */
package unnamed;

import android.database.Cursor;

import com.zalsavel.mangarock.android.screens.main.download.EditDownloadingMangaDialogFragment;
import rx.functions.Action1;

public final class EditDownloadingMangaCursorListConsumer implements Action1 {
  private final EditDownloadingMangaDialogFragment fragment;
  private final Cursor cursor;

  private EditDownloadingMangaCursorListConsumer(EditDownloadingMangaDialogFragment fragment,
      Cursor cursor) {
    this.fragment = fragment;
    this.cursor = cursor;
  }

  public static Action1 create(EditDownloadingMangaDialogFragment fragment, Cursor cursor) {
    return new EditDownloadingMangaCursorListConsumer(fragment, cursor);
  }

  @java.lang.Override
  public void call(Object o) {
    // The cursor comes from construction and the list from the emission. The emitted value must be
    // a List, or the cast throws ClassCastException.
    EditDownloadingMangaDialogFragment.onItemsLoaded(fragment, cursor, (java.util.List)o );
  }
}
