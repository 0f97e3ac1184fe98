/*
 * Turns a View click into a call to the static
 * BaseSelectableChapterListDialogFragment.dispatchNavigationClick, passing the dialog fragment
 * bound by create and the clicked view.
 */
package unnamed;

import android.view.View;

import com.zalsavel.mangarock.android.screens.manga_info.chapter.dialog.BaseSelectableChapterListDialogFragment;

public final class SelectableDialogClickListener
  implements View.OnClickListener {

  /**
   * Typed as the base dialog class, so one listener type serves any fragment that extends it.
   */
  private final BaseSelectableChapterListDialogFragment instance;

  private SelectableDialogClickListener(final BaseSelectableChapterListDialogFragment instance) {
    this.instance = instance;
  }

  public static View.OnClickListener create(final BaseSelectableChapterListDialogFragment instance) {
    return new SelectableDialogClickListener(instance);
  }

  @Override
  public void onClick(final android.view.View v) {
    BaseSelectableChapterListDialogFragment.dispatchNavigationClick(instance, v);
  }
}
