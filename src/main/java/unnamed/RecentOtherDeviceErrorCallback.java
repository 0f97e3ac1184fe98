package unnamed;

import com.zalsavel.mangarock.android.screens.main.recent.RecentOtherDeviceFragment;

/**
 * Stateless shared instance forwarding load failures to onLoadError; input that is not a Throwable
 * fails the cast.
 */
public final class RecentOtherDeviceErrorCallback implements ResultConsumer {
    private static final RecentOtherDeviceErrorCallback instance = new RecentOtherDeviceErrorCallback();

    private RecentOtherDeviceErrorCallback() {
    }

    public static ResultConsumer instance() {
        return instance;
    }

    @Override
    public void accept(Object o) {
        RecentOtherDeviceFragment.onLoadError((Throwable) o);
    }
}
