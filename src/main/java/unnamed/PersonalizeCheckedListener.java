/*
 * Check-change listener bound to one SettingsPersonalizeFragment; each change calls the fragment's
 * static setMaxConnectionsFor with that fragment, the changed button and its new checked state.
 */
package unnamed;

import android.widget.CompoundButton;

import com.zalsavel.mangarock.android.screens.settings.SettingsPersonalizeFragment;


public final class PersonalizeCheckedListener implements CompoundButton.OnCheckedChangeListener {
  private final SettingsPersonalizeFragment fragment;

  private PersonalizeCheckedListener(SettingsPersonalizeFragment fragment) {
    this.fragment = fragment;
  }

  /**
   * Unlike the shared stateless listeners, this one holds a fragment, so each call builds a new
   * instance.
   */
  public static CompoundButton.OnCheckedChangeListener create(SettingsPersonalizeFragment fragment) {
    return new PersonalizeCheckedListener(fragment);
  }

  @Override
  public void onCheckedChanged(CompoundButton button, boolean isChecked) {
    SettingsPersonalizeFragment.setMaxConnectionsFor(this.fragment, button, isChecked);
  }
}
