/*
 * An Action1 bound to one EditDownloadedMangaDialogFragment that hands any emitted Throwable to
 * its static onDeleteErrorCallback.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens.main.download.EditDownloadedMangaDialogFragment;
import rx.functions.Action1;

public final class EditDownloadedMangaErrorHandler implements Action1 {
  private final EditDownloadedMangaDialogFragment fragment;

  private EditDownloadedMangaErrorHandler(EditDownloadedMangaDialogFragment fragment) {
    this.fragment = fragment;
  }

  public static Action1 create(EditDownloadedMangaDialogFragment fragment) {
    return new EditDownloadedMangaErrorHandler(fragment);
  }

  @java.lang.Override
  public void call(Object o) {
    // Unlike the shared error handlers, this one keeps its fragment, so the callback receives both
    // the fragment and the error.
    EditDownloadedMangaDialogFragment.onDeleteErrorCallback(fragment, (java.lang.Throwable)o );
  }
}
