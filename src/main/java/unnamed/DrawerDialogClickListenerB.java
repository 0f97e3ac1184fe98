/*
 * Dialog click listener bound to one BaseDrawerActivity and obtained only through create. Each
 * click passes the activity, the dialog and the clicked button index to
 * BaseDrawerActivity.onLogoutCancelClicked.
 */
package unnamed;

import android.content.DialogInterface;

import com.zalsavel.mangarock.android.screens.BaseDrawerActivity;

public final class DrawerDialogClickListenerB implements DialogInterface.OnClickListener {

	private final BaseDrawerActivity activity;

	private DrawerDialogClickListenerB(BaseDrawerActivity activity) {
		this.activity = activity;
	}

	public static DialogInterface.OnClickListener create(BaseDrawerActivity activity) {
		return new DrawerDialogClickListenerB(activity);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		BaseDrawerActivity.onLogoutCancelClicked(activity, dialog, which);
	}
}
