/*
 * Account-header selection-view click listener bound to one BaseDrawerActivity and obtained only
 * through create. Each click passes the activity, the clicked view and the profile to
 * BaseDrawerActivity.onHeaderItemClick, and the listener returns that call's boolean unchanged.
 */
package unnamed;

import android.view.View;

import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.model.interfaces.IProfile;

import com.zalsavel.mangarock.android.screens.BaseDrawerActivity;

public final class DrawerItemClickPredicate implements AccountHeader.OnAccountHeaderSelectionViewClickListener {

	private final BaseDrawerActivity activity;

	private DrawerItemClickPredicate(BaseDrawerActivity activity) {
		this.activity = activity;
	}

	public static AccountHeader.OnAccountHeaderSelectionViewClickListener create(BaseDrawerActivity activity) {
		return new DrawerItemClickPredicate(activity);
	}

	@Override
	public boolean onClick(View view, IProfile item) {
		return BaseDrawerActivity.onHeaderItemClick(activity, view, item);
	}
}
