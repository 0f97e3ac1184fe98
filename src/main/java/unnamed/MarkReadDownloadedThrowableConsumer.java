package unnamed;

import com.zalsavel.mangarock.android.screens.manga_info.chapter.dialog.DownloadedMarkAsReadChapterListDialogFragment;

/**
 * Stateless, so create always returns one shared instance. Each Throwable goes to the static
 * reportLoadError of the downloaded mark-as-read dialog.
 */
public final class MarkReadDownloadedThrowableConsumer
  implements ValueConsumer {

  private static final MarkReadDownloadedThrowableConsumer INSTANCE = new MarkReadDownloadedThrowableConsumer();

  private MarkReadDownloadedThrowableConsumer() {
  }

  public static ValueConsumer create() {
    return INSTANCE;
  }

  @Override
  public void accept(final Object v) {
    DownloadedMarkAsReadChapterListDialogFragment.reportLoadError((java.lang.Throwable)v);
  }
}
