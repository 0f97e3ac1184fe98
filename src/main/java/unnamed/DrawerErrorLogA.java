package unnamed;

import com.zalsavel.mangarock.android.screens.BaseDrawerActivity;

/**
 * Stateless singleton; passes Facebook info errors to the activity's static handler.
 */
public final class DrawerErrorLogA implements ValueConsumer {

	private static final DrawerErrorLogA INSTANCE = new DrawerErrorLogA();

	private DrawerErrorLogA() {
	}

	public static ValueConsumer getInstance() {
		return INSTANCE;
	}

	@Override
	public void accept(Object throwable) {
		// The argument must be a Throwable, or the cast throws ClassCastException.
		BaseDrawerActivity.onFacebookInfoError((Throwable) throwable);
	}
}
