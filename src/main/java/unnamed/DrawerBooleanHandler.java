package unnamed;

import com.zalsavel.mangarock.android.screens.BaseDrawerActivity;

/**
 * Holds the activity so the static logout result handler can be told which activity to update.
 */
public final class DrawerBooleanHandler implements ValueConsumer {

	private final BaseDrawerActivity activity;

	private DrawerBooleanHandler(BaseDrawerActivity activity) {
		this.activity = activity;
	}

	public static ValueConsumer create(BaseDrawerActivity activity) {
		return new DrawerBooleanHandler(activity);
	}

	@Override
	public void accept(Object loggedOut) {
		// A non-Boolean value throws ClassCastException; null passes through.
		BaseDrawerActivity.onLogoutResult(activity, (Boolean) loggedOut);
	}
}
