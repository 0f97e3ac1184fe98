/*
 * Click listener that ties one storage entry of SelectDownloadStorageFragment to a view. On click,
 * it hands the fragment, that entry and the clicked view to the fragment's static
 * onStorageItemClick.
 */
package unnamed;

import android.view.View;

import com.zalsavel.mangarock.android.screens.settings.SelectDownloadStorageFragment;


public final class DownloadStorageClickListener implements View.OnClickListener {
  private final SelectDownloadStorageFragment fragment;
  private final SelectDownloadStorageFragment.StorageEntry entry;

  private DownloadStorageClickListener(SelectDownloadStorageFragment fragment,
      SelectDownloadStorageFragment.StorageEntry entry) {
    this.fragment = fragment;
    this.entry = entry;
  }

  /**
   * Each call builds a new listener, and its fragment and entry stay fixed for its lifetime, so a
   * different entry needs another create call.
   */
  public static View.OnClickListener create(SelectDownloadStorageFragment fragment,
      SelectDownloadStorageFragment.StorageEntry entry) {
    return new DownloadStorageClickListener(fragment, entry);
  }

  @Override
  public void onClick(View view) {
    SelectDownloadStorageFragment.onStorageItemClick(this.fragment, this.entry, view);
  }
}
