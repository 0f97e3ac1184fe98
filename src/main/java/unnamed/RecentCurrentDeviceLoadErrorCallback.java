package unnamed;

import com.zalsavel.mangarock.android.screens.main.recent.RecentCurrentDeviceFragment;

/**
 * Stateless shared instance forwarding load failures to onLoadError; input that is not a Throwable
 * fails the cast.
 */
public final class RecentCurrentDeviceLoadErrorCallback implements ResultConsumer {
    private static final RecentCurrentDeviceLoadErrorCallback instance = new RecentCurrentDeviceLoadErrorCallback();

    private RecentCurrentDeviceLoadErrorCallback() {
    }

    public static ResultConsumer instance() {
        return instance;
    }

    @Override
    public void accept(Object throwable) {
        RecentCurrentDeviceFragment.onLoadError((Throwable) throwable);
    }
}
