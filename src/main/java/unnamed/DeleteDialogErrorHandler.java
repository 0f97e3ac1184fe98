package unnamed;

import com.zalsavel.mangarock.android.screens.manga_info.chapter.dialog.DeleteChapterListDialogFragment;

/**
 * Binds the delete dialog so each emitted Throwable reaches dispatchDeleteError. Any other value
 * type fails the cast.
 */
public final class DeleteDialogErrorHandler
  implements ValueConsumer {

  private final DeleteChapterListDialogFragment instance;

  private DeleteDialogErrorHandler(final DeleteChapterListDialogFragment instance) {
    this.instance = instance;
  }

  public static ValueConsumer create(final DeleteChapterListDialogFragment instance) {
    return new DeleteDialogErrorHandler(instance);
  }

  @Override
  public void accept(final Object v) {
    DeleteChapterListDialogFragment.dispatchDeleteError(instance, (java.lang.Throwable)v);
  }
}
