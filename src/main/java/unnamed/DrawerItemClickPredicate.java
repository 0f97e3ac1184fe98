package unnamed;

import android.view.View;

import com.zalsavel.mangarock.android.screens.BaseDrawerActivity;

/**
 * Sends header item clicks to the activity's static handler and returns its boolean result
 * unchanged to the header.
 */
public final class DrawerItemClickPredicate implements DrawerHeader.OnItemClickListener {

	private final BaseDrawerActivity activity;

	private DrawerItemClickPredicate(BaseDrawerActivity activity) {
		this.activity = activity;
	}

	public static DrawerHeader.OnItemClickListener create(BaseDrawerActivity activity) {
		return new DrawerItemClickPredicate(activity);
	}

	@Override
	public boolean onItemClick(View view, HeaderItem item) {
		return BaseDrawerActivity.onHeaderItemClick(activity, view, item);
	}
}
