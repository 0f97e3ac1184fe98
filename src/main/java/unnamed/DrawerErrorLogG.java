/*
 * Stateless singleton Action1 that casts each emitted object to Throwable and passes it to
 * BaseDrawerActivity.onHeaderCountError.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens.BaseDrawerActivity;
import rx.functions.Action1;

public final class DrawerErrorLogG implements Action1 {

	private static final DrawerErrorLogG INSTANCE = new DrawerErrorLogG();

	private DrawerErrorLogG() {
	}

	public static Action1 getInstance() {
		return INSTANCE;
	}

	@Override
	public void call(Object throwable) {
		BaseDrawerActivity.onHeaderCountError((Throwable) throwable);
	}
}
