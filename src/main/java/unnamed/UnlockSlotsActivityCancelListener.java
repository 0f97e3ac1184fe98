/*
 * Dialog button listener that forwards the click, with the activity bound at creation, to
 * UnlockSlotsMainActivity.dispatchDisableReminderClick. It reacts to whichever button it is
 * attached to, not to a dialog cancel.
 */
package unnamed;

import android.content.DialogInterface;

import com.zalsavel.mangarock.android.screens.unlock_slots.UnlockSlotsMainActivity;


public final class UnlockSlotsActivityCancelListener implements DialogInterface.OnClickListener {
    private final UnlockSlotsMainActivity activity;

    private UnlockSlotsActivityCancelListener(UnlockSlotsMainActivity activity) {
        this.activity = activity;
    }

    public static DialogInterface.OnClickListener create(UnlockSlotsMainActivity activity) {
        return new UnlockSlotsActivityCancelListener(activity);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        UnlockSlotsMainActivity.dispatchDisableReminderClick(activity, dialog, which);
    }
}
