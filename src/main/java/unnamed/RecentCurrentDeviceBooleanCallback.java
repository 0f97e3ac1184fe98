package unnamed;

import com.zalsavel.mangarock.android.screens.main.recent.RecentCurrentDeviceFragment;

/**
 * Stateless shared instance; the Boolean result reaches onRemoveSuccess without any fragment
 * reference.
 */
public final class RecentCurrentDeviceBooleanCallback implements ResultConsumer {
    private static final RecentCurrentDeviceBooleanCallback instance = new RecentCurrentDeviceBooleanCallback();

    private RecentCurrentDeviceBooleanCallback() {
    }

    public static ResultConsumer instance() {
        return instance;
    }

    @Override
    public void accept(Object o) {
        RecentCurrentDeviceFragment.onRemoveSuccess((Boolean) o);
    }
}
