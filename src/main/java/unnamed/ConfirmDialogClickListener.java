/*
 * A stateless dialog button listener. Each click, with its dialog and button index, goes to
 * UnlockSlotsAdManager.onUnlockedSlotsOkClicked, and one shared instance is reused.
 */
package unnamed;

import android.content.DialogInterface;

final class ConfirmDialogClickListener implements DialogInterface.OnClickListener {
  public static DialogInterface.OnClickListener get() {
    return INSTANCE;
  }

  private ConfirmDialogClickListener() {
  }

  @Override public void onClick(DialogInterface dialogInterface, int i) {
    UnlockSlotsAdManager.onUnlockedSlotsOkClicked(dialogInterface, i);
  }
  private static final ConfirmDialogClickListener INSTANCE = new ConfirmDialogClickListener();
}
