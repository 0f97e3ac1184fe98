/*
 * Routes toolbar menu clicks to BaseEditSelectionMangaDialogFragment's static
 * dispatchMenuItemClick, with the fragment captured at creation.
 */
package unnamed;

import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.zalsavel.mangarock.android.screens.main.download.BaseEditSelectionMangaDialogFragment;

public final class EditSelectionMenuListener implements Toolbar.OnMenuItemClickListener {
    private final BaseEditSelectionMangaDialogFragment fragment;

    public static Toolbar.OnMenuItemClickListener create(BaseEditSelectionMangaDialogFragment fragment) {
        return new EditSelectionMenuListener(fragment);
    }

    private EditSelectionMenuListener(BaseEditSelectionMangaDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // The dispatcher's boolean is returned as is, telling the toolbar whether the item was
        // handled.
        return BaseEditSelectionMangaDialogFragment.dispatchMenuItemClick(fragment, item);
    }
}
