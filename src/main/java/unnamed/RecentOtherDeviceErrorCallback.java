/*
 * A shared singleton error callback, which casts the value to Throwable and hands it to the static
 * RecentOtherDeviceFragment.onLoadError.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens.main.recent.RecentOtherDeviceFragment;
import rx.functions.Action1;

public final class RecentOtherDeviceErrorCallback implements Action1 {
    private static final RecentOtherDeviceErrorCallback instance = new RecentOtherDeviceErrorCallback();

    private RecentOtherDeviceErrorCallback() {
    }

    /**
     * Returns the same instance on every call, created when the class loads.
     */
    public static Action1 instance() {
        return instance;
    }

    @Override
    public void call(Object o) {
        RecentOtherDeviceFragment.onLoadError((Throwable) o);
    }
}
