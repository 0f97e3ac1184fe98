/*
 * Drawer item click listener bound to one BaseDrawerActivity and obtained only through create.
 * Each click passes the activity, view, position and drawer item to
 * BaseDrawerActivity.onNavItemClick, and the listener returns that call's boolean unchanged.
 */
package unnamed;

import android.view.View;

import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

import com.zalsavel.mangarock.android.screens.BaseDrawerActivity;

public final class DrawerTouchPredicate implements Drawer.OnDrawerItemClickListener {

	private final BaseDrawerActivity activity;

	private DrawerTouchPredicate(BaseDrawerActivity activity) {
		this.activity = activity;
	}

	public static Drawer.OnDrawerItemClickListener create(BaseDrawerActivity activity) {
		return new DrawerTouchPredicate(activity);
	}

	@Override
	public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
		return BaseDrawerActivity.onNavItemClick(activity, view, position, drawerItem);
	}
}
