/*
 * Binds a DownloadingMangaFragment and one adapter item to a PopupMenu click listener. Each menu
 * selection is routed, with the item it was opened for, to the static onPopupCallback.
 */
package unnamed;

import android.view.MenuItem;
import android.widget.PopupMenu;

import com.zalsavel.mangarock.android.screens.main.download.DownloadingMangaFragment;

public final class DownloadingMangaMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
  private final DownloadingMangaFragment fragment;
  /**
   * The adapter item the popup was created for. It is kept so the click handler knows which row
   * the chosen action applies to.
   */
  private final DownloadingMangaAdapter.DownloadingMangaItem item;

  private DownloadingMangaMenuItemClickListener(DownloadingMangaFragment fragment,
      DownloadingMangaAdapter.DownloadingMangaItem item) {
    this.fragment = fragment;
    this.item = item;
  }

  public static PopupMenu.OnMenuItemClickListener create(DownloadingMangaFragment fragment,
      DownloadingMangaAdapter.DownloadingMangaItem item) {
    return new DownloadingMangaMenuItemClickListener(fragment, item);
  }

  @java.lang.Override
  public boolean onMenuItemClick(MenuItem menuItem) {
    // The boolean from onPopupCallback goes back to PopupMenu unchanged. Under the Android
    // contract, true means the click was consumed.
    return DownloadingMangaFragment.onPopupCallback(fragment, item, menuItem );
  }
}
