package unnamed;

import android.content.DialogInterface;

import com.zalsavel.mangarock.android.screens.settings.SettingsPersonalizeFragment;


public final class PersonalizeDialogClickListener implements DialogInterface.OnClickListener {
  /**
   * Single shared instance with no state; the dialog and pressed button index go straight to
   * SettingsPersonalizeFragment.dismissDialogFor.
   */
  private static final PersonalizeDialogClickListener instance = new PersonalizeDialogClickListener();

  private PersonalizeDialogClickListener() {
  }

  public static DialogInterface.OnClickListener getInstance() {
    return instance;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    SettingsPersonalizeFragment.dismissDialogFor(dialog, which);
  }
}
