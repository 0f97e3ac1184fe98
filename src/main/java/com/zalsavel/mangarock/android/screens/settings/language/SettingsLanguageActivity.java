/*
 * Hosts the language list and applies a new language when the user leaves. onCreate takes the
 * fragment from the inflated layout. The toolbar's up arrow and the back key both go through
 * onBackPressed, which asks that fragment whether the choice differs from the stored language. If
 * it does, the new code is saved and the app restarts at the bootstrap screen; otherwise the
 * screen simply closes.
 */
package com.zalsavel.mangarock.android.screens.settings.language;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalsavel.mangarock.android.app.R;
import com.zalsavel.mangarock.android.screens.BaseActivity;
import com.zalsavel.mangarock.android.screens.bootstrap.BootstrapActivity;

import unnamed.AppSettings;
import unnamed.DebugLog;

public class SettingsLanguageActivity extends BaseActivity {
  @Bind(R.id.toolbar) Toolbar mToolbar;
  SettingsLanguageFragment fragment;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_settings_language);
    ButterKnife.bind(this);
    setSupportActionBar(mToolbar);
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
    }
    // The fragment comes from the layout set just above, so onBackPressed relies on onCreate
    // having run first.
    fragment = (SettingsLanguageFragment) getSupportFragmentManager()
        .findFragmentById(R.id.settings_fragment_language);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        // Routed through onBackPressed so the up arrow also applies a changed language.
        onBackPressed();
        return true;
    }

    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onBackPressed() {
    if (fragment.hasLanguageChanged()) {
      switchLanguage();
    } else {
      super.onBackPressed();
    }
  }

  private void switchLanguage() {
    final String currentLang = fragment.getSelectedLanguage();
    DebugLog.log("Prepare to switch language %s", currentLang);
    AppSettings.setAppLanguage(currentLang);

    Intent intent = new Intent(this, BootstrapActivity.class);
    // CLEAR_TASK with NEW_TASK removes the existing activities of the task, this one included, so
    // the whole interface is rebuilt under the saved language.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    startActivity(intent);
  }
}
