/*
 * An Action1 bound to one RecentCurrentDeviceFragment, which passes each Boolean it receives to
 * RecentCurrentDeviceFragment.reloadIfActive along with that fragment.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens.main.recent.RecentCurrentDeviceFragment;
import rx.functions.Action1;

public final class BoundRecentCurrentDeviceBooleanCallback implements Action1 {
    private final RecentCurrentDeviceFragment fragment;

    private BoundRecentCurrentDeviceBooleanCallback(RecentCurrentDeviceFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Unlike the shared RecentCurrentDeviceBooleanCallback, this one holds a fragment, so a new
     * one is created for each fragment.
     */
    public static Action1 create(RecentCurrentDeviceFragment fragment) {
        return new BoundRecentCurrentDeviceBooleanCallback(fragment);
    }

    @Override
    public void call(Object o) {
        RecentCurrentDeviceFragment.reloadIfActive(fragment, (Boolean) o);
    }
}
