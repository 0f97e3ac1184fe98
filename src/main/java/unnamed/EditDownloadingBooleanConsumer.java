package unnamed;

import com.zalsavel.mangarock.android.screens.main.download.EditDownloadingMangaDialogFragment;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Result callback for the delete operation. The value is cast to Boolean, so any other type throws
 * here, while null passes through unchanged.
 */
public final class EditDownloadingBooleanConsumer implements ResultConsumer {
  private final EditDownloadingMangaDialogFragment fragment;

  private EditDownloadingBooleanConsumer(EditDownloadingMangaDialogFragment fragment) {
    this.fragment = fragment;
  }

  public static ResultConsumer create(EditDownloadingMangaDialogFragment fragment) {
    return new EditDownloadingBooleanConsumer(fragment);
  }

  @Override
  @LambdaForm$Hidden
  public void accept(Object success) {
    EditDownloadingMangaDialogFragment.onDeleteSuccess(fragment, (Boolean) success);
  }
}
