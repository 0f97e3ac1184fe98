package unnamed;

import com.zalsavel.mangarock.android.screens.main.download.EditDownloadingChapterDialogFragment;

/**
 * Handles errors from the delete step, separate from the load-error handler, and holds the
 * fragment so onDeleteError can act on it.
 */
public final class EditDownloadingChapterSecondaryErrorHandler implements ValueAction {
  private final EditDownloadingChapterDialogFragment fragment;

  private EditDownloadingChapterSecondaryErrorHandler(
      EditDownloadingChapterDialogFragment fragment) {
    this.fragment = fragment;
  }

  public static ValueAction create(EditDownloadingChapterDialogFragment fragment) {
    return new EditDownloadingChapterSecondaryErrorHandler(fragment);
  }

  @java.lang.Override
  public void call(Object o) {
    EditDownloadingChapterDialogFragment.onDeleteError(fragment, (java.lang.Throwable)o );
  }
}
