package unnamed;

import com.zalsavel.mangarock.android.screens.BaseDrawerActivity;
import rx.functions.Action1;

/**
 * Holds the activity so the static Facebook info handler can be told which activity to update.
 */
public final class DrawerBooleanHandler implements Action1 {

	private final BaseDrawerActivity activity;

	private DrawerBooleanHandler(BaseDrawerActivity activity) {
		this.activity = activity;
	}

	public static Action1 create(BaseDrawerActivity activity) {
		return new DrawerBooleanHandler(activity);
	}

	@Override
	public void call(Object loaded) {
		// A non-Boolean value throws ClassCastException; null passes through.
		BaseDrawerActivity.onFacebookInfoLoaded(activity, (Boolean) loaded);
	}
}
