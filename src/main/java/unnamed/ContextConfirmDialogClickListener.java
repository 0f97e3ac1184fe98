/*
 * A dialog button listener that captures a Context when created. On each click it passes that
 * Context, the dialog and the button index to UnlockSlotsAdManager.onWatchNowClicked, and each
 * create call returns a new instance.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;

final class ContextConfirmDialogClickListener implements DialogInterface.OnClickListener {
  public static DialogInterface.OnClickListener create(Context context) {
    return new ContextConfirmDialogClickListener(context);
  }

  private final Context context;

  private ContextConfirmDialogClickListener(Context context) {
    this.context = context;
  }

  @Override public void onClick(DialogInterface dialogInterface, int i) {
    UnlockSlotsAdManager.onWatchNowClicked(context, dialogInterface, i);
  }
}
