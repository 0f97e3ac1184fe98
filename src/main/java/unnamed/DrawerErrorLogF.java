/*
 * Stateless singleton Action1 that casts each emitted object to Throwable and passes it to
 * BaseDrawerActivity.onFavoritesError.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens.BaseDrawerActivity;
import rx.functions.Action1;

public final class DrawerErrorLogF implements Action1 {

	private static final DrawerErrorLogF INSTANCE = new DrawerErrorLogF();

	private DrawerErrorLogF() {
	}

	public static Action1 getInstance() {
		return INSTANCE;
	}

	@Override
	public void call(Object throwable) {
		BaseDrawerActivity.onFavoritesError((Throwable) throwable);
	}
}
