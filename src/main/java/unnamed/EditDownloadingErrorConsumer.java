/*
 * Passes each emitted value, cast to Throwable, to the fragment's static onDeleteError along with
 * the fragment captured at creation. Instances come only from create.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens.main.download.EditDownloadingMangaDialogFragment;
import rx.functions.Action1;


public final class EditDownloadingErrorConsumer implements Action1 {
  private final EditDownloadingMangaDialogFragment fragment;

  private EditDownloadingErrorConsumer(EditDownloadingMangaDialogFragment fragment) {
    this.fragment = fragment;
  }

  public static Action1 create(EditDownloadingMangaDialogFragment fragment) {
    return new EditDownloadingErrorConsumer(fragment);
  }

  @Override
  public void call(Object throwable) {
    EditDownloadingMangaDialogFragment.onDeleteError(fragment, (Throwable) throwable);
  }
}
