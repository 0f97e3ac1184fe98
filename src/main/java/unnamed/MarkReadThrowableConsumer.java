package unnamed;

import com.zalsavel.mangarock.android.screens.manga_info.chapter.dialog.MarkAsReadChapterListDialogFragment;

/**
 * Stateless, so create always returns one shared instance. Each Throwable goes to the static
 * reportFailure.
 */
public final class MarkReadThrowableConsumer
  implements ValueConsumer {

  private static final MarkReadThrowableConsumer INSTANCE = new MarkReadThrowableConsumer();

  private MarkReadThrowableConsumer() {
  }

  public static ValueConsumer create() {
    return INSTANCE;
  }

  @Override
  public void accept(final Object v) {
    MarkAsReadChapterListDialogFragment.reportFailure((java.lang.Throwable)v);
  }
}
