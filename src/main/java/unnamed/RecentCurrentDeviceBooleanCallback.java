/*
 * A singleton Action1 with no state, which casts the value to Boolean and hands it to the static
 * RecentCurrentDeviceFragment.onRemoveSuccess.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens.main.recent.RecentCurrentDeviceFragment;
import rx.functions.Action1;

public final class RecentCurrentDeviceBooleanCallback implements Action1 {
    private static final RecentCurrentDeviceBooleanCallback instance = new RecentCurrentDeviceBooleanCallback();

    private RecentCurrentDeviceBooleanCallback() {
    }

    /**
     * Returns the same object on every call, so all subscriptions share it.
     */
    public static Action1 instance() {
        return instance;
    }

    @Override
    public void call(Object o) {
        RecentCurrentDeviceFragment.onRemoveSuccess((Boolean) o);
    }
}
