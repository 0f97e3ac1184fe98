/*
 * A stateless dialog button listener. Each click, with its dialog and button index, goes to
 * UnlockSlotsAdManager.onUnlockedSlotOkClicked, and one shared instance is reused.
 */
package unnamed;

import android.content.DialogInterface;

final class RetryDialogClickListener implements DialogInterface.OnClickListener {
  public static DialogInterface.OnClickListener get() {
    return INSTANCE;
  }

  private RetryDialogClickListener() {
  }

  @Override public void onClick(DialogInterface dialogInterface, int i) {
    UnlockSlotsAdManager.onUnlockedSlotOkClicked(dialogInterface, i);
  }
  private static final RetryDialogClickListener INSTANCE = new RetryDialogClickListener();
}
