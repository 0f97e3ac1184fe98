package unnamed;

import com.zalsavel.mangarock.android.screens.manga_info.chapter.dialog.DeleteChapterListDialogFragment;

/**
 * Binds the delete dialog so each emitted Boolean reaches dispatchDeleteFinished. Any other value
 * type fails the cast.
 */
public final class DeleteDialogBooleanConsumer
  implements ValueConsumer {

  private final DeleteChapterListDialogFragment instance;

  private DeleteDialogBooleanConsumer(final DeleteChapterListDialogFragment instance) {
    this.instance = instance;
  }

  public static ValueConsumer create(final DeleteChapterListDialogFragment instance) {
    return new DeleteDialogBooleanConsumer(instance);
  }

  @Override
  public void accept(final Object v) {
    DeleteChapterListDialogFragment.dispatchDeleteFinished(instance, (java.lang.Boolean)v);
  }
}
