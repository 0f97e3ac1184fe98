/*
 * Passes every check-state change, with the button and its new state, to
 * SettingsPersonalizeFragment.setDownloadOnlyWithWifiFor.
 */
package unnamed;

import android.widget.CompoundButton;

import com.zalsavel.mangarock.android.screens.settings.SettingsPersonalizeFragment;


public final class WifiOnlyCheckListener implements CompoundButton.OnCheckedChangeListener {
  /**
   * Single instance made at class initialization; it has no fields, so one object serves every
   * button it is attached to.
   */
  private static final WifiOnlyCheckListener instance = new WifiOnlyCheckListener();

  private WifiOnlyCheckListener() {
  }

  public static CompoundButton.OnCheckedChangeListener getInstance() {
    return instance;
  }

  @Override
  public void onCheckedChanged(CompoundButton button, boolean isChecked) {
    SettingsPersonalizeFragment.setDownloadOnlyWithWifiFor(button, isChecked);
  }
}
