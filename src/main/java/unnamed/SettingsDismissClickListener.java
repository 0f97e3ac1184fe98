/*
 * Shared dialog button listener that hands the dialog and which value to
 * SettingsFragment.onDismissDialogClicked.
 */
package unnamed;

import android.content.DialogInterface;

import com.zalsavel.mangarock.android.screens.settings.SettingsFragment;


public final class SettingsDismissClickListener implements DialogInterface.OnClickListener {
  /**
   * Made once at class initialization; it has no fields, so one object serves every dialog.
   */
  private static final SettingsDismissClickListener instance = new SettingsDismissClickListener();

  private SettingsDismissClickListener() {
  }

  public static DialogInterface.OnClickListener getInstance() {
    return instance;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    SettingsFragment.onDismissDialogClicked(dialog, which);
  }
}
