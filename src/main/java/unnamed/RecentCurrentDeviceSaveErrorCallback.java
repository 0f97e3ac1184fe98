package unnamed;

import com.zalsavel.mangarock.android.screens.main.recent.RecentCurrentDeviceFragment;

/**
 * Shared stateless instance passing each failure to logLoadError; input that is not a Throwable
 * fails the cast.
 */
public final class RecentCurrentDeviceSaveErrorCallback implements ResultConsumer {
    private static final RecentCurrentDeviceSaveErrorCallback instance = new RecentCurrentDeviceSaveErrorCallback();

    private RecentCurrentDeviceSaveErrorCallback() {
    }

    public static ResultConsumer instance() {
        return instance;
    }

    @Override
    public void accept(Object o) {
        RecentCurrentDeviceFragment.logLoadError((Throwable) o);
    }
}
