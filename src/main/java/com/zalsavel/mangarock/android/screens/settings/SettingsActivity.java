/*
 * Sets the layout's toolbar as the action bar with up navigation and a title. It then places the
 * fragment from createFragment under the tag "settings", unless one already exists. Subclasses
 * change only the title and the fragment, through the two protected hooks.
 */
package com.zalsavel.mangarock.android.screens.settings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;

import com.zalsavel.mangarock.android.app.R;
import com.zalsavel.mangarock.android.screens.BaseActivity;

/**
 * Hosts SettingsFragment in R.id.container. The drawer opens it with request code 1003.
 */
public class SettingsActivity extends BaseActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_settings);
    setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setTitle(getTitleId());
    }
    // A recreated activity keeps the fragment the manager restored.
    if (findFragmentByTag2("settings") == null) {
      // The tag has to match the one looked up above; otherwise each recreation replaces the
      // restored fragment with a new one.
      replaceFragment(createFragment(), R.id.container, "settings");
    }
  }

  /**
   * Subclasses override this and createFragment to reuse the whole setup, as
   * SettingsPersonalizeActivity does.
   */
  protected int getTitleId() {
    return R.string.settings_title;
  }

  protected Fragment createFragment() {
    return new SettingsFragment();
  }
}
