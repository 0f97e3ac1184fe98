/*
 * Hosts the latest-updates filter fragment in the content view, reusing the instance restored
 * under its tag after recreation, and reports RESULT_OK whenever it closes through finish.
 */
package com.zalsavel.mangarock.android.screens.filter;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;

import com.zalsavel.mangarock.android.screens.BaseActivity;

public class LatestUpdatesFilterActivity extends BaseActivity {

  private LatestUpdatesFilterFragment fragment;

  //region Lifecycle
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
    }
    // A saved state means the fragment may already be attached, so the lookup by tag runs first
    // and stops a second copy from being added.
    if (savedInstanceState != null) {
      fragment = (LatestUpdatesFilterFragment) findFragmentByTag2("LatestUpdatesFilterFragment");
    }
    if (fragment == null) {
      fragment = LatestUpdatesFilterFragment.newInstance();
      addFragment(fragment, android.R.id.content, false, "LatestUpdatesFilterFragment");
    }
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        // Home only calls finish here; finish sets the result itself.
        finish();
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  /**
   * Any exit through finish, from home or back, reports RESULT_OK to the caller.
   */
  @Override public void finish() {
    setResult(Activity.RESULT_OK);
    super.finish();
  }
  //endregion Lifecycle
}
