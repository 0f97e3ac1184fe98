/*
 * Forwards each check-state change of a compound button, with the button and its new state, to
 * SettingsPersonalizeFragment.setNotifyNewChaptersFor.
 */
package unnamed;

import android.widget.CompoundButton;

import com.zalsavel.mangarock.android.screens.settings.SettingsPersonalizeFragment;


public final class NotifyNewChaptersCheckListener implements CompoundButton.OnCheckedChangeListener {
  /**
   * Built once at class initialization; it has no fields, so this single object can serve every
   * button it is attached to.
   */
  private static final NotifyNewChaptersCheckListener instance = new NotifyNewChaptersCheckListener();

  private NotifyNewChaptersCheckListener() {
  }

  public static CompoundButton.OnCheckedChangeListener getInstance() {
    return instance;
  }

  @Override
  public void onCheckedChanged(CompoundButton button, boolean isChecked) {
    SettingsPersonalizeFragment.setNotifyNewChaptersFor(button, isChecked);
  }
}
