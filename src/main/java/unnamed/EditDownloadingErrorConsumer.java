package unnamed;

import com.zalsavel.mangarock.android.screens.main.download.EditDownloadingMangaDialogFragment;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Error callback for the delete operation. The value must be a Throwable or null, or the cast
 * throws before the fragment sees it.
 */
public final class EditDownloadingErrorConsumer implements ResultConsumer {
  private final EditDownloadingMangaDialogFragment fragment;

  private EditDownloadingErrorConsumer(EditDownloadingMangaDialogFragment fragment) {
    this.fragment = fragment;
  }

  public static ResultConsumer create(EditDownloadingMangaDialogFragment fragment) {
    return new EditDownloadingErrorConsumer(fragment);
  }

  @Override
  @LambdaForm$Hidden
  public void accept(Object throwable) {
    EditDownloadingMangaDialogFragment.onDeleteError(fragment, (Throwable) throwable);
  }
}
