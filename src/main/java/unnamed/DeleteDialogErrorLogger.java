package unnamed;

import com.zalsavel.mangarock.android.screens.manga_info.chapter.dialog.DeleteChapterListDialogFragment;

/**
 * Stateless, so create always returns one shared instance. Each Throwable goes to logLoadFailure.
 */
public final class DeleteDialogErrorLogger
  implements ValueConsumer {

  private static final DeleteDialogErrorLogger INSTANCE = new DeleteDialogErrorLogger();

  private DeleteDialogErrorLogger() {
  }

  public static ValueConsumer create() {
    return INSTANCE;
  }

  @Override
  public void accept(final Object v) {
    DeleteChapterListDialogFragment.logLoadFailure((java.lang.Throwable)v);
  }
}
