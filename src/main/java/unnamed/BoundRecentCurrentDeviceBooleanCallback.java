package unnamed;

import com.zalsavel.mangarock.android.screens.main.recent.RecentCurrentDeviceFragment;

/**
 * Bound per fragment; the Boolean result goes to reloadIfActive, which receives both the fragment
 * and the value.
 */
public final class BoundRecentCurrentDeviceBooleanCallback implements ResultConsumer {
    private final RecentCurrentDeviceFragment fragment;

    private BoundRecentCurrentDeviceBooleanCallback(RecentCurrentDeviceFragment fragment) {
        this.fragment = fragment;
    }

    public static ResultConsumer create(RecentCurrentDeviceFragment fragment) {
        return new BoundRecentCurrentDeviceBooleanCallback(fragment);
    }

    @Override
    public void accept(Object o) {
        RecentCurrentDeviceFragment.reloadIfActive(fragment, (Boolean) o);
    }
}
