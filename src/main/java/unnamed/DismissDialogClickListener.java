/*
 * A stateless dialog button listener. Each click, with its dialog and button index, goes to
 * UnlockSlotsAdManager.onEarnedCreditsLaterClicked, and one shared instance is reused.
 */
package unnamed;

import android.content.DialogInterface;

final class DismissDialogClickListener implements DialogInterface.OnClickListener {
  public static DialogInterface.OnClickListener get() {
    return INSTANCE;
  }

  private DismissDialogClickListener() {
  }

  @Override public void onClick(DialogInterface dialogInterface, int i) {
    UnlockSlotsAdManager.onEarnedCreditsLaterClicked(dialogInterface, i);
  }
  private static final DismissDialogClickListener INSTANCE = new DismissDialogClickListener();
}
