package unnamed;

import android.view.View;

import com.zalsavel.mangarock.android.screens.BaseDrawerActivity;

/**
 * Sends navigation item clicks, with position and item, to the activity's static handler and
 * returns its boolean result unchanged.
 */
public final class DrawerTouchPredicate implements NavigationDrawer.OnItemClickListener {

	private final BaseDrawerActivity activity;

	private DrawerTouchPredicate(BaseDrawerActivity activity) {
		this.activity = activity;
	}

	public static NavigationDrawer.OnItemClickListener create(BaseDrawerActivity activity) {
		return new DrawerTouchPredicate(activity);
	}

	@Override
	public boolean onItemClick(View view, int position, DrawerItem drawerItem) {
		return BaseDrawerActivity.onNavItemClick(activity, view, position, drawerItem);
	}
}
