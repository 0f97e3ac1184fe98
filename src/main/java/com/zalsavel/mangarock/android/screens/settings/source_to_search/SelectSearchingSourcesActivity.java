/*
 * Lets the user choose which sources a search covers, and saves the choice when the screen closes.
 * onCreate reuses the fragment found by tag after a recreation, or adds a new one to the content
 * area. The up arrow and every other close go through the overridden finish. It refuses to close
 * while no source is checked and shows an error dialog; with a selection it stores the ids and
 * then closes.
 */
package com.zalsavel.mangarock.android.screens.settings.source_to_search;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;

import com.zalsavel.mangarock.android.app.R;
import com.zalsavel.mangarock.android.screens.BaseActivity;

import unnamed.AppSettings;
import unnamed.SourceSelectionClickListener;

public class SelectSearchingSourcesActivity extends BaseActivity {
  private SelectSearchingSourcesFragment fragment;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
    }

    // After a recreation the fragment manager restores the fragment itself, so it is looked up by
    // tag rather than adding a second copy.
    if (savedInstanceState != null) {
      fragment = (SelectSearchingSourcesFragment) findFragmentByTag2("SelectSearchingSourcesFragment");
    }
    if (fragment == null) {
      fragment = SelectSearchingSourcesFragment.newInstance();
      addFragment(fragment, android.R.id.content, false, "SelectSearchingSourcesFragment");
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        finish();
        return true;
    }

    return super.onOptionsItemSelected(item);
  }

  @Override
  public void finish() {
    int[] checkedIds = fragment.getSelectedSourceIds();
    // A null result, which the fragment returns before its adapter exists, is handled like an
    // empty selection, and the screen stays open.
    if (checkedIds == null || checkedIds.length == 0) {
      // show alert dialog
      createAlertBuilder().setTitle(R.string.common_Error)
          .setMessage(R.string.manga_search_across_source_dialog_no_source_message)
          .setPositiveButton(R.string.common_Ok, SourceSelectionClickListener.getInstance())
          .create().show();
    } else {
      AppSettings.setSearchingSources(fragment.getSelectedSourceIds());
      super.finish();
    }
  }

  private static void dismissDialog(DialogInterface dialogInterface, int i) {
    dialogInterface.dismiss();
  }

  /**
   * Dismisses the dialog it is given; the private helper is reached only through this public
   * static method.
   */
  public static void onDialogButtonClick(DialogInterface dialogInterface, int i) {
    SelectSearchingSourcesActivity.dismissDialog(dialogInterface, i);
  }
}
