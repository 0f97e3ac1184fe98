package unnamed;

import com.zalsavel.mangarock.android.screens.main.download.EditDownloadingChapterDialogFragment;

import java.util.Collection;

/**
 * The chapters collection is stored by reference, not copied, so onDeleteSuccess sees any changes
 * made to it before the result arrives.
 */
public final class EditDownloadingChapterCollectionBooleanConsumer implements ValueAction {
  private final EditDownloadingChapterDialogFragment fragment;
  private final Collection chapters;

  private EditDownloadingChapterCollectionBooleanConsumer(
      EditDownloadingChapterDialogFragment fragment, Collection chapters) {
    this.fragment = fragment;
    this.chapters = chapters;
  }

  public static ValueAction create(EditDownloadingChapterDialogFragment fragment, Collection chapters) {
    return new EditDownloadingChapterCollectionBooleanConsumer(fragment, chapters);
  }

  @java.lang.Override
  public void call(Object o) {
    EditDownloadingChapterDialogFragment.onDeleteSuccess(fragment, chapters, (java.lang.Boolean)o );
  }
}
