/*
 * Copies three views out of an inflated layout into the fragment's bound fields, and clears those
 * fields again on unbind. Each lookup is a required one, so bind needs a view that holds every
 * listed id.
 */
package com.zalsavel.mangarock.android.screens.manga_info.chapter.dialog;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalsavel.mangarock.android.app.R;

public class BaseSelectableChapterListDialogFragment$$ViewBinder<T extends BaseSelectableChapterListDialogFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is found and then cast to the declared type of its field. The quoted field name
   * labels the error if a lookup or cast fails.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.range_selection_notification, "field 'mRangeNotification'");
    target.mRangeNotification = finder.castView(view, R.id.range_selection_notification, "field 'mRangeNotification'");
    view = finder.findRequiredView(source, R.id.list_view, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.list_view, "field 'mListView'");
  }

  /**
   * Dropping the references stops the fragment from holding on to the old view tree after its view
   * is gone.
   */
  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.mRangeNotification = null;
    target.mListView = null;
  }
}
