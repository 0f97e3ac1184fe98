/*
 * Captures a fragment and a collection of chapters so that a one-argument Action1 can pass them,
 * with the emitted Boolean, to onDeleteSuccess.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens.main.download.EditDownloadingChapterDialogFragment;

import java.util.Collection;
import rx.functions.Action1;

public final class EditDownloadingChapterCollectionBooleanConsumer implements Action1 {
  private final EditDownloadingChapterDialogFragment fragment;
  /**
   * Stored as given, not copied, so changes the caller makes to the collection before the emission
   * are what onDeleteSuccess will see.
   */
  private final Collection chapters;

  private EditDownloadingChapterCollectionBooleanConsumer(
      EditDownloadingChapterDialogFragment fragment, Collection chapters) {
    this.fragment = fragment;
    this.chapters = chapters;
  }

  public static Action1 create(EditDownloadingChapterDialogFragment fragment, Collection chapters) {
    return new EditDownloadingChapterCollectionBooleanConsumer(fragment, chapters);
  }

  @java.lang.Override
  public void call(Object o) {
    // The collection is a raw type fixed at creation. Only the Boolean comes from the emission,
    // and a non-Boolean value throws here.
    EditDownloadingChapterDialogFragment.onDeleteSuccess(fragment, chapters, (java.lang.Boolean)o );
  }
}
