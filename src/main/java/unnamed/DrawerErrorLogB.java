/*
 * Stateless singleton Action1 that casts each emitted object to Throwable and passes it to
 * BaseDrawerActivity.onTwitterInfoError.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens.BaseDrawerActivity;
import rx.functions.Action1;

public final class DrawerErrorLogB implements Action1 {

	private static final DrawerErrorLogB INSTANCE = new DrawerErrorLogB();

	private DrawerErrorLogB() {
	}

	public static Action1 getInstance() {
		return INSTANCE;
	}

	@Override
	public void call(Object throwable) {
		BaseDrawerActivity.onTwitterInfoError((Throwable) throwable);
	}
}
