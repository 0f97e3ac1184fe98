package unnamed;

import com.zalsavel.mangarock.android.screens.main.recent.RecentOtherDeviceFragment;

import java.util.List;

/**
 * Bound per fragment; the result is taken as a raw List, so element types are not checked here.
 */
public final class BoundRecentOtherDeviceListCallback implements ResultConsumer {
    private final RecentOtherDeviceFragment fragment;

    private BoundRecentOtherDeviceListCallback(RecentOtherDeviceFragment fragment) {
        this.fragment = fragment;
    }

    public static ResultConsumer create(RecentOtherDeviceFragment fragment) {
        return new BoundRecentOtherDeviceListCallback(fragment);
    }

    @Override
    public void accept(Object o) {
        RecentOtherDeviceFragment.onRecentListLoaded(fragment, (List) o);
    }
}
