package unnamed;

import com.zalsavel.mangarock.android.screens.manga_info.chapter.dialog.DownloadChapterListDialogFragment;

/**
 * Stateless, so create always returns one shared instance. Each Throwable goes to the static
 * reportLoadError.
 */
public final class DownloadDialogThrowableConsumer
  implements ValueConsumer {

  private static final DownloadDialogThrowableConsumer INSTANCE = new DownloadDialogThrowableConsumer();

  private DownloadDialogThrowableConsumer() {
  }

  public static ValueConsumer create() {
    return INSTANCE;
  }

  @Override
  public void accept(final Object v) {
    DownloadChapterListDialogFragment.reportLoadError((java.lang.Throwable)v);
  }
}
