/*
 * A second error Action1 for the same fragment type that routes emitted Throwables to
 * onDeleteError instead of onLoadError.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens.main.download.EditDownloadingChapterDialogFragment;
import rx.functions.Action1;

public final class EditDownloadingChapterSecondaryErrorHandler implements Action1 {
  private final EditDownloadingChapterDialogFragment fragment;

  private EditDownloadingChapterSecondaryErrorHandler(
      EditDownloadingChapterDialogFragment fragment) {
    this.fragment = fragment;
  }

  public static Action1 create(EditDownloadingChapterDialogFragment fragment) {
    return new EditDownloadingChapterSecondaryErrorHandler(fragment);
  }

  @java.lang.Override
  public void call(Object o) {
    // Same shape as the other handler, but the target callback differs, so choose the handler that
    // matches the stream being subscribed.
    EditDownloadingChapterDialogFragment.onDeleteError(fragment, (java.lang.Throwable)o );
  }
}
