/*
 * Forwards a popup-menu item click to RecentOtherDeviceFragment.onPopupMenuItemClick, with the
 * fragment and the list item bound at creation, and returns the handler's boolean to PopupMenu as
 * its handled flag.
 */
package unnamed;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.zalsavel.mangarock.android.screens.main.recent.RecentOtherDeviceFragment;

public final class RecentOtherDeviceMenuListener implements PopupMenu.OnMenuItemClickListener {
    private final RecentOtherDeviceFragment fragment;
    /**
     * The row the menu belongs to, captured for each menu so that the handler knows which row the
     * chosen action applies to.
     */
    private final MangaListAdapter.ListItem menuItemData;

    private RecentOtherDeviceMenuListener(RecentOtherDeviceFragment fragment,
                                          MangaListAdapter.ListItem menuItemData) {
        this.fragment = fragment;
        this.menuItemData = menuItemData;
    }

    public static PopupMenu.OnMenuItemClickListener create(RecentOtherDeviceFragment fragment,
                                                           MangaListAdapter.ListItem menuItemData) {
        return new RecentOtherDeviceMenuListener(fragment, menuItemData);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Unlike RecentCurrentDeviceMenuListener, no extra argument is passed.
        return RecentOtherDeviceFragment.onPopupMenuItemClick(fragment, menuItemData, item);
    }
}
