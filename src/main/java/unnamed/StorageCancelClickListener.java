package unnamed;

import android.content.DialogInterface;

import com.zalsavel.mangarock.android.screens.settings.MigrateDataSelectStorageFragment;

import java.lang.invoke.LambdaForm$Hidden;

public final class StorageCancelClickListener implements DialogInterface.OnClickListener {
  /**
   * Stateless, so a single eagerly created instance is reused; onCancelClicked receives only the
   * dialog and the pressed button index.
   */
  private static final StorageCancelClickListener instance = new StorageCancelClickListener();

  private StorageCancelClickListener() {
  }

  public static DialogInterface.OnClickListener getInstance() {
    return instance;
  }

  @Override
  @LambdaForm$Hidden
  public void onClick(DialogInterface dialog, int which) {
    MigrateDataSelectStorageFragment.onCancelClicked(dialog, which);
  }
}
