/*
 * RxJava Action1 bound to one BaseDrawerActivity. It casts each emitted value to Boolean and
 * forwards it with the activity to BaseDrawerActivity.onTwitterInfoLoaded.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens.BaseDrawerActivity;
import rx.functions.Action1;

public final class DrawerBooleanHandlerB implements Action1 {

	private final BaseDrawerActivity activity;

	private DrawerBooleanHandlerB(BaseDrawerActivity activity) {
		this.activity = activity;
	}

	public static Action1 create(BaseDrawerActivity activity) {
		return new DrawerBooleanHandlerB(activity);
	}

	@Override
	public void call(Object result) {
		BaseDrawerActivity.onTwitterInfoLoaded(activity, (Boolean) result);
	}
}
