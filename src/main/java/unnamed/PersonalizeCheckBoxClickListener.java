/*
 * Click listener that links a CheckBox to a check-change listener; a click on the attached view
 * calls SettingsPersonalizeFragment.toggleCheckBoxFor with that checkbox, that listener and the
 * clicked view.
 */
package unnamed;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.zalsavel.mangarock.android.screens.settings.SettingsPersonalizeFragment;


public final class PersonalizeCheckBoxClickListener implements View.OnClickListener {
  private final CheckBox checkBox;
  private final CompoundButton.OnCheckedChangeListener listener;

  private PersonalizeCheckBoxClickListener(CheckBox checkBox,
      CompoundButton.OnCheckedChangeListener listener) {
    this.checkBox = checkBox;
    this.listener = listener;
  }

  /**
   * The checkbox and listener are fixed at creation and passed on separately from the clicked
   * view, which may be a view other than the checkbox.
   */
  public static View.OnClickListener create(CheckBox checkBox,
      CompoundButton.OnCheckedChangeListener listener) {
    return new PersonalizeCheckBoxClickListener(checkBox, listener);
  }

  @Override
  public void onClick(View view) {
    SettingsPersonalizeFragment.toggleCheckBoxFor(this.checkBox, this.listener, view);
  }
}
