/*
 * A stateless dialog button listener. Each click, with its dialog and button index, goes to
 * UnlockSlotsAdManager.onLaterClicked, and one shared instance is reused.
 */
package unnamed;

import android.content.DialogInterface;

final class CancelDialogClickListener implements DialogInterface.OnClickListener {
  public static DialogInterface.OnClickListener get() {
    return INSTANCE;
  }

  private CancelDialogClickListener() {
  }

  @Override public void onClick(DialogInterface dialogInterface, int i) {
    UnlockSlotsAdManager.onLaterClicked(dialogInterface, i);
  }
  private static final CancelDialogClickListener INSTANCE = new CancelDialogClickListener();
}
