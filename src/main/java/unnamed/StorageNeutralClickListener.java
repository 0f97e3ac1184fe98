package unnamed;

import android.content.DialogInterface;

import com.zalsavel.mangarock.android.screens.settings.MigrateDataSelectStorageFragment;

import java.lang.invoke.LambdaForm$Hidden;

public final class StorageNeutralClickListener implements DialogInterface.OnClickListener {
  /**
   * Shared stateless instance; the click goes to onNoClicked, which takes no fragment and gets
   * just the dialog and button index.
   */
  private static final StorageNeutralClickListener instance = new StorageNeutralClickListener();

  private StorageNeutralClickListener() {
  }

  public static DialogInterface.OnClickListener getInstance() {
    return instance;
  }

  @Override
  @LambdaForm$Hidden
  public void onClick(DialogInterface dialog, int which) {
    MigrateDataSelectStorageFragment.onNoClicked(dialog, which);
  }
}
