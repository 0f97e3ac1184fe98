/*
 * Bridges a popup menu to DownloadedFragment. Each clicked item is forwarded, with the argument
 * captured at creation, to the fragment's static dispatchPopupItemClick, whose boolean becomes the
 * popup's handled result.
 */
package unnamed;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.zalsavel.mangarock.android.screens.main.download.DownloadedFragment;

public final class DownloadedMenuItemListener implements PopupMenu.OnMenuItemClickListener {
    private final DownloadedFragment fragment;
    /**
     * An opaque value fixed at creation and passed through unchanged on every click.
     */
    private final Object argument;

    public static PopupMenu.OnMenuItemClickListener create(DownloadedFragment fragment, Object argument) {
        return new DownloadedMenuItemListener(fragment, argument);
    }

    private DownloadedMenuItemListener(DownloadedFragment fragment, Object argument) {
        this.fragment = fragment;
        this.argument = argument;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return DownloadedFragment.dispatchPopupItemClick(fragment, argument, item);
    }
}
