/*
 * An Action1 bound to an EditDownloadedMangaDialogFragment that forwards each emitted Boolean to
 * the static onDeleteDoneCallback.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens.main.download.EditDownloadedMangaDialogFragment;
import rx.functions.Action1;

public final class EditDownloadedMangaBooleanConsumer implements Action1 {
  private final EditDownloadedMangaDialogFragment fragment;

  private EditDownloadedMangaBooleanConsumer(EditDownloadedMangaDialogFragment fragment) {
    this.fragment = fragment;
  }

  public static Action1 create(EditDownloadedMangaDialogFragment fragment) {
    return new EditDownloadedMangaBooleanConsumer(fragment);
  }

  @java.lang.Override
  public void call(Object o) {
    // The emitted value must be a Boolean, otherwise this cast throws ClassCastException.
    EditDownloadedMangaDialogFragment.onDeleteDoneCallback(fragment, (java.lang.Boolean)o );
  }
}
