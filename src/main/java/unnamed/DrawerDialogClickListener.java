/*
 * Dialog click listener bound to one BaseDrawerActivity and obtained only through create. Each
 * click passes the activity, the dialog and the clicked button index to
 * BaseDrawerActivity.onLogoutConfirmClicked.
 */
package unnamed;

import android.content.DialogInterface;

import com.zalsavel.mangarock.android.screens.BaseDrawerActivity;

public final class DrawerDialogClickListener implements DialogInterface.OnClickListener {

	private final BaseDrawerActivity activity;

	private DrawerDialogClickListener(BaseDrawerActivity activity) {
		this.activity = activity;
	}

	public static DialogInterface.OnClickListener create(BaseDrawerActivity activity) {
		return new DrawerDialogClickListener(activity);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		BaseDrawerActivity.onLogoutConfirmClicked(activity, dialog, which);
	}
}
