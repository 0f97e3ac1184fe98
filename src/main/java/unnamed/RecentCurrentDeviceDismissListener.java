/*
 * When a BaseFullWindowDialogFragment reports that it has detached, calls
 * RecentCurrentDeviceFragment.reloadList for the fragment bound at creation.
 */
package unnamed;

import com.zalsavel.mangarock.android.screens.BaseFullWindowDialogFragment;
import com.zalsavel.mangarock.android.screens.main.recent.RecentCurrentDeviceFragment;

public final class RecentCurrentDeviceDismissListener implements BaseFullWindowDialogFragment.OnDetachListener {
    private final RecentCurrentDeviceFragment fragment;

    private RecentCurrentDeviceDismissListener(RecentCurrentDeviceFragment fragment) {
        this.fragment = fragment;
    }

    public static BaseFullWindowDialogFragment.OnDetachListener create(RecentCurrentDeviceFragment fragment) {
        return new RecentCurrentDeviceDismissListener(fragment);
    }

    @Override
    public void onDetached() {
        RecentCurrentDeviceFragment.reloadList(fragment);
    }
}
