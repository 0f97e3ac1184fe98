package com.zalsavel.mangarock.android.screens.settings;

import android.support.v4.app.Fragment;

import com.zalsavel.mangarock.android.app.R;

/**
 * Hosts SettingsPersonalizeFragment as SettingsActivity hosts its fragment; opened from SettingsFragment.
 */
public class SettingsPersonalizeActivity extends SettingsActivity {

  @Override
  protected int getTitleId() {
    return R.string.settings_personalize_title;
  }

  @Override
  protected Fragment createFragment() {
    return new SettingsPersonalizeFragment();
  }
}
