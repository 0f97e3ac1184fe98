/*
 * Shows the about layout with its toolbar as the action bar, an up arrow, the About us title and
 * the app's version name.
 */
package com.zalsavel.mangarock.android.screens.settings;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.zalsavel.mangarock.android.app.App;
import com.zalsavel.mangarock.android.app.R;
import com.zalsavel.mangarock.android.screens.BaseActivity;

/**
 * A plain page: the about text and the version name.
 */
public class AboutUsActivity extends BaseActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_about_us);
    // The toolbar has to become the action bar before getSupportActionBar, or the title and up
    // arrow would not be applied to it.
    setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setTitle(R.string.settings_general_About_us);
    }
    ((TextView) findViewById(R.id.about_us_version)).setText(App.getVersionName());
  }
}
