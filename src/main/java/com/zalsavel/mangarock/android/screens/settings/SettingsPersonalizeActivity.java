package com.zalsavel.mangarock.android.screens.settings;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;

import com.zalsavel.mangarock.android.app.R;
import com.zalsavel.mangarock.android.screens.BaseActivity;

/**
 * Hosts SettingsPersonalizeFragment in R.id.container; opened from SettingsFragment.
 */
public class SettingsPersonalizeActivity extends BaseActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_settings);
    setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setTitle(R.string.settings_personalize_title);
    }
    if (findFragmentByTag2("SettingsPersonalizeFragment") == null) {
      replaceFragment(new SettingsPersonalizeFragment(), R.id.container, "SettingsPersonalizeFragment");
    }
  }
}
