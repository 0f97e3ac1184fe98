/*
 * An Action1 bound to one EditDownloadingChapterDialogFragment that hands any emitted Throwable to
 * its static onLoadError.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens.main.download.EditDownloadingChapterDialogFragment;
import rx.functions.Action1;

public final class EditDownloadingChapterErrorHandler implements Action1 {
  private final EditDownloadingChapterDialogFragment fragment;

  private EditDownloadingChapterErrorHandler(EditDownloadingChapterDialogFragment fragment) {
    this.fragment = fragment;
  }

  public static Action1 create(EditDownloadingChapterDialogFragment fragment) {
    return new EditDownloadingChapterErrorHandler(fragment);
  }

  @java.lang.Override
  public void call(Object o) {
    // The fragment is captured, so the error callback can act on that fragment instance, not only
    // log the error.
    EditDownloadingChapterDialogFragment.onLoadError(fragment, (java.lang.Throwable)o );
  }
}
