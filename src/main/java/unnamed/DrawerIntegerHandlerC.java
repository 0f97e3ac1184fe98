package unnamed;

import com.zalsavel.mangarock.android.screens.BaseDrawerActivity;

/**
 * Holds the activity so the static favorites-count callback can be told which activity to update.
 */
public final class DrawerIntegerHandlerC implements ValueConsumer {

	private final BaseDrawerActivity activity;

	private DrawerIntegerHandlerC(BaseDrawerActivity activity) {
		this.activity = activity;
	}

	public static ValueConsumer create(BaseDrawerActivity activity) {
		return new DrawerIntegerHandlerC(activity);
	}

	@Override
	public void accept(Object count) {
		// A null value passes the cast; anything other than an Integer throws ClassCastException.
		BaseDrawerActivity.onFavoritesCountLoaded(activity, (Integer) count);
	}
}
