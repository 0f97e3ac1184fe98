package unnamed;

import com.zalsavel.mangarock.android.screens.manga_info.chapter.dialog.MarkAsReadChapterListDialogFragment;

/**
 * Stateless, so create always returns one shared instance. Each Throwable goes to
 * reportLoadFailure.
 */
public final class MarkReadErrorLogger
  implements ValueConsumer {

  private static final MarkReadErrorLogger INSTANCE = new MarkReadErrorLogger();

  private MarkReadErrorLogger() {
  }

  public static ValueConsumer create() {
    return INSTANCE;
  }

  @Override
  public void accept(final Object v) {
    MarkAsReadChapterListDialogFragment.reportLoadFailure((java.lang.Throwable)v);
  }
}
