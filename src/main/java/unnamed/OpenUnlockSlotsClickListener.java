/*
 * Dialog button listener that forwards the click, with the context captured at creation, to
 * UnlockSlotsDialogs.openUnlockSlotsScreen. That method dismisses the dialog and starts the
 * unlock-slots activity.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;


final class OpenUnlockSlotsClickListener implements DialogInterface.OnClickListener {
    private final Context context;

    private OpenUnlockSlotsClickListener(Context context) {
        this.context = context;
    }

    public static DialogInterface.OnClickListener create(Context context) {
        return new OpenUnlockSlotsClickListener(context);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        UnlockSlotsDialogs.openUnlockSlotsScreen(context, dialog, which);
    }
}
