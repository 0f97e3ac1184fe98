package unnamed;

import com.zalsavel.mangarock.android.screens.BaseDrawerActivity;

/**
 * Stateless singleton; the downloading error handler is static, so no activity reference is kept.
 */
public final class DrawerErrorLogE implements ValueConsumer {

	private static final DrawerErrorLogE INSTANCE = new DrawerErrorLogE();

	private DrawerErrorLogE() {
	}

	public static ValueConsumer getInstance() {
		return INSTANCE;
	}

	@Override
	public void accept(Object throwable) {
		// The argument must be a Throwable, or the cast throws ClassCastException.
		BaseDrawerActivity.onDownloadingError((Throwable) throwable);
	}
}
