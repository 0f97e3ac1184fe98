/*
 * Hosts the all-manga filter fragment full-screen in the content view and reports RESULT_OK when
 * the screen closes. onCreate reuses a fragment restored under its tag after recreation and adds a
 * new one only when none is found. finish sets the result itself, so every exit that goes through
 * it gives the caller the same answer.
 */
package com.zalsavel.mangarock.android.screens.filter;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;

import com.zalsavel.mangarock.android.screens.BaseActivity;

public class AllMangaFilterActivity extends BaseActivity {

  private AllMangaFilterFragment fragment;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    final ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
    }
    // Only a recreated activity can already hold the fragment, so on a first launch the tag lookup
    // is skipped and a new fragment is added.
    if (savedInstanceState != null) {
      fragment = (AllMangaFilterFragment) findFragmentByTag2("AllMangaFilterFragment");
    }
    if (fragment == null) {
      fragment = AllMangaFilterFragment.newInstance();
      addFragment(fragment, android.R.id.content, false, "AllMangaFilterFragment");
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        // finish below sets the same result again, so home and back both end with RESULT_OK.
        setResult(Activity.RESULT_OK);
        finish();
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  @Override
  public void finish() {
    setResult(Activity.RESULT_OK);
    super.finish();
  }
}
