/*
 * Click listener bound to one SettingsPersonalizeFragment; a click passes that fragment and the
 * clicked view to the static showInfoFor.
 */
package unnamed;

import android.view.View;

import com.zalsavel.mangarock.android.screens.settings.SettingsPersonalizeFragment;


public final class PersonalizeClickListener implements View.OnClickListener {
  private final SettingsPersonalizeFragment fragment;

  private PersonalizeClickListener(SettingsPersonalizeFragment fragment) {
    this.fragment = fragment;
  }

  /**
   * Returns a new instance on each call, each one holding the fragment given here.
   */
  public static View.OnClickListener create(SettingsPersonalizeFragment fragment) {
    return new PersonalizeClickListener(fragment);
  }

  @Override
  public void onClick(View view) {
    SettingsPersonalizeFragment.showInfoFor(this.fragment, view);
  }
}
