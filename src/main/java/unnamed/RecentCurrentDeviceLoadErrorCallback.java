/*
 * A shared stateless error callback, which casts the received object to Throwable and passes it to
 * the static RecentCurrentDeviceFragment.onLoadError.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens.main.recent.RecentCurrentDeviceFragment;
import rx.functions.Action1;

public final class RecentCurrentDeviceLoadErrorCallback implements Action1 {
    /**
     * It is built once when the class loads, and instance() never creates another.
     */
    private static final RecentCurrentDeviceLoadErrorCallback instance = new RecentCurrentDeviceLoadErrorCallback();

    private RecentCurrentDeviceLoadErrorCallback() {
    }

    public static Action1 instance() {
        return instance;
    }

    @Override
    public void call(Object throwable) {
        RecentCurrentDeviceFragment.onLoadError((Throwable) throwable);
    }
}
