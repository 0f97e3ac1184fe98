/*
 * Stateless singleton Action1 that casts each emitted object to Throwable and passes it to
 * BaseDrawerActivity.onDownloadingError.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens.BaseDrawerActivity;
import rx.functions.Action1;

public final class DrawerErrorLogE implements Action1 {

	private static final DrawerErrorLogE INSTANCE = new DrawerErrorLogE();

	private DrawerErrorLogE() {
	}

	public static Action1 getInstance() {
		return INSTANCE;
	}

	@Override
	public void call(Object throwable) {
		BaseDrawerActivity.onDownloadingError((Throwable) throwable);
	}
}
