/*
 * Receives a List from an RxJava stream and forwards it, with the bound fragment, to
 * RecentOtherDeviceFragment.onRecentListLoaded.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens.main.recent.RecentOtherDeviceFragment;

import java.util.List;
import rx.functions.Action1;

public final class BoundRecentOtherDeviceListCallback implements Action1 {
    private final RecentOtherDeviceFragment fragment;

    private BoundRecentOtherDeviceListCallback(RecentOtherDeviceFragment fragment) {
        this.fragment = fragment;
    }

    public static Action1 create(RecentOtherDeviceFragment fragment) {
        return new BoundRecentOtherDeviceListCallback(fragment);
    }

    @Override
    public void call(Object o) {
        // The cast is to the raw List, so element types are not checked here, and a wrong element
        // type surfaces only where the elements are later read.
        RecentOtherDeviceFragment.onRecentListLoaded(fragment, (List) o);
    }
}
