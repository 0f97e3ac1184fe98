package unnamed;

import com.zalsavel.mangarock.android.screens.BaseDrawerActivity;

/**
 * Stateless singleton; the favorites error handler is static, so one shared instance is enough.
 */
public final class DrawerErrorLogF implements ValueConsumer {

	private static final DrawerErrorLogF INSTANCE = new DrawerErrorLogF();

	private DrawerErrorLogF() {
	}

	public static ValueConsumer getInstance() {
		return INSTANCE;
	}

	@Override
	public void accept(Object throwable) {
		// The argument must be a Throwable, or the cast throws ClassCastException.
		BaseDrawerActivity.onFavoritesError((Throwable) throwable);
	}
}
