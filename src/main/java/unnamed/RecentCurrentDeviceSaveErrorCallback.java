/*
 * A stateless singleton that casts its argument to Throwable and passes it to the static
 * RecentCurrentDeviceFragment.logLoadError.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens.main.recent.RecentCurrentDeviceFragment;
import rx.functions.Action1;

public final class RecentCurrentDeviceSaveErrorCallback implements Action1 {
    private static final RecentCurrentDeviceSaveErrorCallback instance = new RecentCurrentDeviceSaveErrorCallback();

    private RecentCurrentDeviceSaveErrorCallback() {
    }

    public static Action1 instance() {
        return instance;
    }

    @Override
    public void call(Object o) {
        // It targets logLoadError, not the onLoadError that RecentCurrentDeviceLoadErrorCallback
        // calls.
        RecentCurrentDeviceFragment.logLoadError((Throwable) o);
    }
}
