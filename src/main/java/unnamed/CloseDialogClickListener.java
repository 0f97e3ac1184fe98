/*
 * A stateless dialog button listener. Each click, with its dialog and button index, goes to
 * UnlockSlotsAdManager.onOfferwallUnavailableOkClicked, and one shared instance is reused.
 */
package unnamed;

import android.content.DialogInterface;

final class CloseDialogClickListener implements DialogInterface.OnClickListener {
  public static DialogInterface.OnClickListener get() {
    return INSTANCE;
  }

  private CloseDialogClickListener() {
  }

  @Override public void onClick(DialogInterface dialogInterface, int i) {
    UnlockSlotsAdManager.onOfferwallUnavailableOkClicked(dialogInterface, i);
  }
  private static final CloseDialogClickListener INSTANCE = new CloseDialogClickListener();
}
