/*
 * Hosts the chapter list of one manga, taking its id and name from the launching intent.
 */
package com.zalsavel.mangarock.android.screens.main.download;

import android.os.Bundle;
import android.view.MenuItem;

import com.zalsavel.mangarock.android.app.R;
import com.zalsavel.mangarock.android.screens.BaseActivity;

public class DownloadingChapterActivity extends BaseActivity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_downloading_queue_chapter);
    // Without a mangaId extra the activity closes at once, so the -1 default below never stands in
    // for a missing id.
    if (!getIntent().hasExtra("mangaId")) {
      finish();
      return;
    }
    setTitle(getIntent().getStringExtra("mangaName"));
    replaceFragment(DownloadingChapterFragment.newInstance(getIntent().getIntExtra("mangaId", -1)),
        R.id.container, "chapter");
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      // The up arrow behaves exactly like the back button.
      onBackPressed();
    }
    return super.onOptionsItemSelected(item);
  }
}
