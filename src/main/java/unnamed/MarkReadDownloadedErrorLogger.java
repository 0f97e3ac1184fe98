package unnamed;

import com.zalsavel.mangarock.android.screens.manga_info.chapter.dialog.DownloadedMarkAsReadChapterListDialogFragment;

/**
 * Stateless, so create always returns one shared instance. Each Throwable goes to the static
 * onMarkError.
 */
public final class MarkReadDownloadedErrorLogger
  implements ValueConsumer {

  private static final MarkReadDownloadedErrorLogger INSTANCE = new MarkReadDownloadedErrorLogger();

  private MarkReadDownloadedErrorLogger() {
  }

  public static ValueConsumer create() {
    return INSTANCE;
  }

  @Override
  public void accept(final Object v) {
    DownloadedMarkAsReadChapterListDialogFragment.onMarkError((java.lang.Throwable)v);
  }
}
