/*
 * Shared dialog button listener that passes the dialog and which value to
 * MigrateDataSelectStorageFragment.onCancelClicked.
 */
package unnamed;

import android.content.DialogInterface;

import com.zalsavel.mangarock.android.screens.settings.MigrateDataSelectStorageFragment;


public final class StorageCancelClickListener implements DialogInterface.OnClickListener {
  /**
   * Created once at class initialization; it has no fields, so the same object can back any number
   * of dialogs.
   */
  private static final StorageCancelClickListener instance = new StorageCancelClickListener();

  private StorageCancelClickListener() {
  }

  public static DialogInterface.OnClickListener getInstance() {
    return instance;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    MigrateDataSelectStorageFragment.onCancelClicked(dialog, which);
  }
}
