/*
 * RxJava Action1 bound to one BaseDrawerActivity. It casts each emitted value to Integer and
 * forwards it with the activity to BaseDrawerActivity.onHeaderCountLoaded.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens.BaseDrawerActivity;
import rx.functions.Action1;

public final class DrawerIntegerHandlerD implements Action1 {

	private final BaseDrawerActivity activity;

	private DrawerIntegerHandlerD(BaseDrawerActivity activity) {
		this.activity = activity;
	}

	public static Action1 create(BaseDrawerActivity activity) {
		return new DrawerIntegerHandlerD(activity);
	}

	@Override
	public void call(Object count) {
		BaseDrawerActivity.onHeaderCountLoaded(activity, (Integer) count);
	}
}
