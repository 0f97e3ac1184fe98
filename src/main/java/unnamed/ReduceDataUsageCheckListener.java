/*
 * Passes every check-state change, with the button and its new state, to
 * SettingsPersonalizeFragment.setReduceDataUsageFor.
 */
package unnamed;

import android.widget.CompoundButton;

import com.zalsavel.mangarock.android.screens.settings.SettingsPersonalizeFragment;


public final class ReduceDataUsageCheckListener implements CompoundButton.OnCheckedChangeListener {
  /**
   * One object made at class initialization; it has no fields, so it can be attached to any number
   * of buttons.
   */
  private static final ReduceDataUsageCheckListener instance = new ReduceDataUsageCheckListener();

  private ReduceDataUsageCheckListener() {
  }

  public static CompoundButton.OnCheckedChangeListener getInstance() {
    return instance;
  }

  @Override
  public void onCheckedChanged(CompoundButton button, boolean isChecked) {
    SettingsPersonalizeFragment.setReduceDataUsageFor(button, isChecked);
  }
}
