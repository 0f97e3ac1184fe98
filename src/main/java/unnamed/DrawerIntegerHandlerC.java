/*
 * RxJava Action1 bound to one BaseDrawerActivity. It casts each emitted value to Integer and
 * forwards it with the activity to BaseDrawerActivity.onFavoritesCountLoaded.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens.BaseDrawerActivity;
import rx.functions.Action1;

public final class DrawerIntegerHandlerC implements Action1 {

	private final BaseDrawerActivity activity;

	private DrawerIntegerHandlerC(BaseDrawerActivity activity) {
		this.activity = activity;
	}

	public static Action1 create(BaseDrawerActivity activity) {
		return new DrawerIntegerHandlerC(activity);
	}

	@Override
	public void call(Object count) {
		BaseDrawerActivity.onFavoritesCountLoaded(activity, (Integer) count);
	}
}
