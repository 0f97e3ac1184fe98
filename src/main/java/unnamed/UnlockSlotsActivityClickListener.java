/*
 * Dialog button listener that forwards the click, with the dialog, the button code and the
 * activity bound at creation, to UnlockSlotsMainActivity.dispatchEnableReminderClick; instances
 * come only from create.
 */
package unnamed;

import android.content.DialogInterface;

import com.zalsavel.mangarock.android.screens.unlock_slots.UnlockSlotsMainActivity;


public final class UnlockSlotsActivityClickListener implements DialogInterface.OnClickListener {
    private final UnlockSlotsMainActivity activity;

    private UnlockSlotsActivityClickListener(UnlockSlotsMainActivity activity) {
        this.activity = activity;
    }

    public static DialogInterface.OnClickListener create(UnlockSlotsMainActivity activity) {
        return new UnlockSlotsActivityClickListener(activity);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        UnlockSlotsMainActivity.dispatchEnableReminderClick(activity, dialog, which);
    }
}
