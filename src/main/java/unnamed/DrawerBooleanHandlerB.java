package unnamed;

import com.zalsavel.mangarock.android.screens.BaseDrawerActivity;

/**
 * Holds the activity so the static Twitter info callback can be told which activity to update.
 */
public final class DrawerBooleanHandlerB implements ValueConsumer {

	private final BaseDrawerActivity activity;

	private DrawerBooleanHandlerB(BaseDrawerActivity activity) {
		this.activity = activity;
	}

	public static ValueConsumer create(BaseDrawerActivity activity) {
		return new DrawerBooleanHandlerB(activity);
	}

	@Override
	public void accept(Object result) {
		// A non-Boolean value throws ClassCastException; null passes through.
		BaseDrawerActivity.onTwitterInfoLoaded(activity, (Boolean) result);
	}
}
