package unnamed;

import com.zalsavel.mangarock.android.screens.manga_info.chapter.dialog.DownloadChapterListDialogFragment;

/**
 * Binds the download dialog so each emitted Throwable reaches dispatchDownloadError. Any other
 * value type fails the cast.
 */
public final class DownloadDialogErrorConsumer
  implements ValueConsumer {

  private final DownloadChapterListDialogFragment instance;

  private DownloadDialogErrorConsumer(final DownloadChapterListDialogFragment instance) {
    this.instance = instance;
  }

  public static ValueConsumer create(final DownloadChapterListDialogFragment instance) {
    return new DownloadDialogErrorConsumer(instance);
  }

  @Override
  public void accept(final Object v) {
    DownloadChapterListDialogFragment.dispatchDownloadError(instance, (java.lang.Throwable)v);
  }
}
