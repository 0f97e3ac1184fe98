package unnamed;

import com.zalsavel.mangarock.android.screens.BaseDrawerActivity;

/**
 * Holds the activity so the static header-count callback can be told which activity to update.
 */
public final class DrawerIntegerHandlerD implements ValueConsumer {

	private final BaseDrawerActivity activity;

	private DrawerIntegerHandlerD(BaseDrawerActivity activity) {
		this.activity = activity;
	}

	public static ValueConsumer create(BaseDrawerActivity activity) {
		return new DrawerIntegerHandlerD(activity);
	}

	@Override
	public void accept(Object count) {
		// A non-Integer value throws ClassCastException; null passes through.
		BaseDrawerActivity.onHeaderCountLoaded(activity, (Integer) count);
	}
}
