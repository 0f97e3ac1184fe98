/*
 * Stateless singleton Action1 that casts each emitted object to Throwable and passes it to
 * BaseDrawerActivity.onFacebookInfoError.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens.BaseDrawerActivity;
import rx.functions.Action1;

public final class DrawerErrorLogA implements Action1 {

	private static final DrawerErrorLogA INSTANCE = new DrawerErrorLogA();

	private DrawerErrorLogA() {
	}

	public static Action1 getInstance() {
		return INSTANCE;
	}

	@Override
	public void call(Object throwable) {
		BaseDrawerActivity.onFacebookInfoError((Throwable) throwable);
	}
}
