package unnamed;

import com.zalsavel.mangarock.android.screens.BaseDrawerActivity;

/**
 * Stateless singleton; passes Twitter info errors to the activity's static handler.
 */
public final class DrawerErrorLogB implements ValueConsumer {

	private static final DrawerErrorLogB INSTANCE = new DrawerErrorLogB();

	private DrawerErrorLogB() {
	}

	public static ValueConsumer getInstance() {
		return INSTANCE;
	}

	@Override
	public void accept(Object throwable) {
		// The argument must be a Throwable, or the cast throws ClassCastException.
		BaseDrawerActivity.onTwitterInfoError((Throwable) throwable);
	}
}
