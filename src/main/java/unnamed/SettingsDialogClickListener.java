/*
 * Dialog button listener bound to one SettingsFragment; a press passes the fragment, the dialog
 * and the which value to SettingsFragment.resetCatalogFor.
 */
package unnamed;

import android.content.DialogInterface;

import com.zalsavel.mangarock.android.screens.settings.SettingsFragment;


public final class SettingsDialogClickListener implements DialogInterface.OnClickListener {
  private final SettingsFragment fragment;

  private SettingsDialogClickListener(SettingsFragment fragment) {
    this.fragment = fragment;
  }

  /**
   * Returns a new instance on each call, and it holds the fragment for as long as the dialog keeps
   * the listener.
   */
  public static DialogInterface.OnClickListener create(SettingsFragment fragment) {
    return new SettingsDialogClickListener(fragment);
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    SettingsFragment.resetCatalogFor(this.fragment, dialog, which);
  }
}
