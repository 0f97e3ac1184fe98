package unnamed;

import com.zalsavel.mangarock.android.screens.manga_info.chapter.dialog.DeleteChapterListDialogFragment;

/**
 * Stateless, so create always returns one shared instance. Each Throwable goes to the static
 * reportLoadError.
 */
public final class DeleteDialogThrowableConsumer
  implements ValueConsumer {

  private static final DeleteDialogThrowableConsumer INSTANCE = new DeleteDialogThrowableConsumer();

  private DeleteDialogThrowableConsumer() {
  }

  public static ValueConsumer create() {
    return INSTANCE;
  }

  @Override
  public void accept(final Object v) {
    DeleteChapterListDialogFragment.reportLoadError((java.lang.Throwable)v);
  }
}
