/*
 * Adapts a DialogInterface click to the static
 * DeleteChapterListDialogFragment.dispatchConfirmDelete. It forwards the dialog fragment bound at
 * creation together with the clicked dialog and the unchanged which value.
 */
package unnamed;

import android.content.DialogInterface;

import com.zalsavel.mangarock.android.screens.manga_info.chapter.dialog.DeleteChapterListDialogFragment;

public final class DeleteDialogClickListener
  implements DialogInterface.OnClickListener {

  private final DeleteChapterListDialogFragment instance;

  private DeleteDialogClickListener(final DeleteChapterListDialogFragment instance) {
    this.instance = instance;
  }

  public static DialogInterface.OnClickListener create(final DeleteChapterListDialogFragment instance) {
    return new DeleteDialogClickListener(instance);
  }

  @Override
  public void onClick(final android.content.DialogInterface v, final int w) {
    // w is the which value Android passes to DialogInterface.OnClickListener, a button constant or
    // item position, and is passed through untouched.
    DeleteChapterListDialogFragment.dispatchConfirmDelete(instance, v, w);
  }
}
