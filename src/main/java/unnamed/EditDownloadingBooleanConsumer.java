/*
 * Passes each emitted value, cast to Boolean, to the fragment's static onDeleteSuccess along with
 * the fragment captured at creation. A non-Boolean value throws ClassCastException.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens.main.download.EditDownloadingMangaDialogFragment;
import rx.functions.Action1;


public final class EditDownloadingBooleanConsumer implements Action1 {
  private final EditDownloadingMangaDialogFragment fragment;

  private EditDownloadingBooleanConsumer(EditDownloadingMangaDialogFragment fragment) {
    this.fragment = fragment;
  }

  public static Action1 create(EditDownloadingMangaDialogFragment fragment) {
    return new EditDownloadingBooleanConsumer(fragment);
  }

  @Override
  public void call(Object success) {
    EditDownloadingMangaDialogFragment.onDeleteSuccess(fragment, (Boolean) success);
  }
}
