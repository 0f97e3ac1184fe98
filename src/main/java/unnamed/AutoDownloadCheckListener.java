/*
 * Routes check-state changes of a compound button to
 * SettingsPersonalizeFragment.setAutoDownloadNewChaptersFor, passing the button and its new state
 * through unchanged.
 */
package unnamed;

import android.widget.CompoundButton;

import com.zalsavel.mangarock.android.screens.settings.SettingsPersonalizeFragment;


public final class AutoDownloadCheckListener implements CompoundButton.OnCheckedChangeListener {
  /**
   * Created once when the class initializes; it keeps no fields, so this one object can be
   * attached to any number of buttons.
   */
  private static final AutoDownloadCheckListener instance = new AutoDownloadCheckListener();

  private AutoDownloadCheckListener() {
  }

  public static CompoundButton.OnCheckedChangeListener getInstance() {
    return instance;
  }

  @Override
  public void onCheckedChanged(CompoundButton button, boolean isChecked) {
    SettingsPersonalizeFragment.setAutoDownloadNewChaptersFor(button, isChecked);
  }
}
