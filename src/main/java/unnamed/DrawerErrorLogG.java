package unnamed;

import com.zalsavel.mangarock.android.screens.BaseDrawerActivity;

/**
 * Stateless singleton; the header-count error handler is static, so no activity reference is kept.
 */
public final class DrawerErrorLogG implements ValueConsumer {

	private static final DrawerErrorLogG INSTANCE = new DrawerErrorLogG();

	private DrawerErrorLogG() {
	}

	public static ValueConsumer getInstance() {
		return INSTANCE;
	}

	@Override
	public void accept(Object throwable) {
		// The argument must be a Throwable, or the cast throws ClassCastException.
		BaseDrawerActivity.onHeaderCountError((Throwable) throwable);
	}
}
