package unnamed;

import com.zalsavel.mangarock.android.screens.BaseDrawerActivity;

/**
 * Stateless singleton; passes a load error to the activity's static latest-updates error handler.
 */
public final class DrawerErrorLogger implements ValueConsumer {

	private static final DrawerErrorLogger INSTANCE = new DrawerErrorLogger();

	private DrawerErrorLogger() {
	}

	public static ValueConsumer getInstance() {
		return INSTANCE;
	}

	@Override
	public void accept(Object throwable) {
		BaseDrawerActivity.onLatestUpdatesError((Throwable) throwable);
	}
}
