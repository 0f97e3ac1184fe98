/*
 * Shows the not-enough-slots alert. Its positive button reaches the unlock-slots screen through
 * OpenUnlockSlotsClickListener, which calls back into openUnlockSlotsScreen here. The negative
 * button has a null listener, so it only closes the dialog.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.zalsavel.mangarock.android.app.R;
import com.zalsavel.mangarock.android.screens.unlock_slots.UnlockSlotsMainActivity;

public class UnlockSlotsDialogs {

    public static void showNoSlotsDialog(Context context) {
        AlertDialogHelper.createBuilder(context)
                .setTitle(R.string.unlock_no_enough_slots_dialog_title)
                .setMessage(R.string.unlock_no_enough_slots_dialog_message)
                .setNegativeButton(R.string.common_Cancel, null)
                .setPositiveButton(R.string.unlock_more_slots, OpenUnlockSlotsClickListener.create(context))
                .create().show();
    }

    /**
     * The dialog is dismissed before the unlock-slots activity starts, so it does not stay open
     * over the screen being left.
     */
    static void openUnlockSlotsScreen(Context context, DialogInterface dialog, int which) {
        dialog.dismiss();
        context.startActivity(new Intent(context, UnlockSlotsMainActivity.class));
    }
}
