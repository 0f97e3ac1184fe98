/*
 * Binds a popup-menu item click to RecentCurrentDeviceFragment.onPopupMenuItemClick, and carries
 * the fragment, the list item the menu was opened for and an extra object, all fixed when create
 * is called. The handler's boolean result goes back unchanged to PopupMenu, which takes true to
 * mean the click was handled.
 */
package unnamed;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.zalsavel.mangarock.android.screens.main.recent.RecentCurrentDeviceFragment;

public final class RecentCurrentDeviceMenuListener implements PopupMenu.OnMenuItemClickListener {
    private final RecentCurrentDeviceFragment fragment;
    private final MangaListAdapter.ListItem menuItemData;
    /**
     * This opaque value is handed to the handler without being read here, and its Object type lets
     * any caller data fit.
     */
    private final Object extra;

    private RecentCurrentDeviceMenuListener(RecentCurrentDeviceFragment fragment,
                                            MangaListAdapter.ListItem menuItemData,
                                            Object extra) {
        this.fragment = fragment;
        this.menuItemData = menuItemData;
        this.extra = extra;
    }

    public static PopupMenu.OnMenuItemClickListener create(RecentCurrentDeviceFragment fragment,
                                                           MangaListAdapter.ListItem menuItemData,
                                                           Object extra) {
        return new RecentCurrentDeviceMenuListener(fragment, menuItemData, extra);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // The MenuItem identifies which menu action was chosen, while the bound fields identify
        // the row it applies to.
        return RecentCurrentDeviceFragment.onPopupMenuItemClick(fragment, menuItemData, extra, item);
    }
}
