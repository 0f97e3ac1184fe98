package unnamed;

import com.zalsavel.mangarock.android.screens.manga_info.chapter.dialog.DownloadChapterListDialogFragment;

/**
 * Stateless, so create always returns one shared instance. Each Throwable goes to the static
 * logLoadFailure.
 */
public final class DownloadDialogErrorLogger
  implements ValueConsumer {

  private static final DownloadDialogErrorLogger INSTANCE = new DownloadDialogErrorLogger();

  private DownloadDialogErrorLogger() {
  }

  public static ValueConsumer create() {
    return INSTANCE;
  }

  @Override
  public void accept(final Object v) {
    DownloadChapterListDialogFragment.logLoadFailure((java.lang.Throwable)v);
  }
}
