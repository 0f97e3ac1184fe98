/*
 * Stateless singleton Action1 that casts each emitted object to Throwable and passes it to
 * BaseDrawerActivity.onLatestUpdatesError.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens.BaseDrawerActivity;
import rx.functions.Action1;

public final class DrawerErrorLogger implements Action1 {

	private static final DrawerErrorLogger INSTANCE = new DrawerErrorLogger();

	private DrawerErrorLogger() {
	}

	public static Action1 getInstance() {
		return INSTANCE;
	}

	@Override
	public void call(Object throwable) {
		BaseDrawerActivity.onLatestUpdatesError((Throwable) throwable);
	}
}
