/*
 * Dialog button listener that carries a MigrateDataSelectStorageFragment and two paths; a press
 * passes the fragment, sourcePath, targetPath, dialog and which value to the fragment's static
 * onMigrateConfirmClick.
 */
package unnamed;

import android.content.DialogInterface;

import com.zalsavel.mangarock.android.screens.settings.MigrateDataSelectStorageFragment;


public final class StorageMigrateClickListener implements DialogInterface.OnClickListener {
  private final MigrateDataSelectStorageFragment fragment;
  /**
   * Both paths are final and captured at creation, so the press always uses the pair given to
   * create; a different pair needs a new listener.
   */
  private final String sourcePath;
  private final String targetPath;

  private StorageMigrateClickListener(MigrateDataSelectStorageFragment fragment, String sourcePath,
      String targetPath) {
    this.fragment = fragment;
    this.sourcePath = sourcePath;
    this.targetPath = targetPath;
  }

  public static DialogInterface.OnClickListener create(MigrateDataSelectStorageFragment fragment,
      String sourcePath, String targetPath) {
    return new StorageMigrateClickListener(fragment, sourcePath, targetPath);
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    MigrateDataSelectStorageFragment.onMigrateConfirmClick(this.fragment, this.sourcePath, this.targetPath, dialog, which);
  }
}
