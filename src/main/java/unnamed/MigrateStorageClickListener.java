/*
 * Click listener for one storage entry of MigrateDataSelectStorageFragment: a click calls that
 * fragment's static onStorageItemClick with the fragment, the StorageEntry captured at creation
 * and the clicked view.
 */
package unnamed;

import android.view.View;

import com.zalsavel.mangarock.android.screens.settings.MigrateDataSelectStorageFragment;


public final class MigrateStorageClickListener implements View.OnClickListener {
  private final MigrateDataSelectStorageFragment fragment;
  private final MigrateDataSelectStorageFragment.StorageEntry entry;

  private MigrateStorageClickListener(MigrateDataSelectStorageFragment fragment,
      MigrateDataSelectStorageFragment.StorageEntry entry) {
    this.fragment = fragment;
    this.entry = entry;
  }

  /**
   * Creates a fresh listener on each call; the fragment and entry are final, so a listener cannot
   * be pointed at another entry, and a different entry needs a new one.
   */
  public static View.OnClickListener create(MigrateDataSelectStorageFragment fragment,
      MigrateDataSelectStorageFragment.StorageEntry entry) {
    return new MigrateStorageClickListener(fragment, entry);
  }

  @Override
  public void onClick(View view) {
    MigrateDataSelectStorageFragment.onStorageItemClick(this.fragment, this.entry, view);
  }
}
