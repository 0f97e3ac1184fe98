/*
 * Connects the photo viewer top bar's toolbar, chapter title and progress bar to the target's
 * fields. In bind, each lookup finds a required view by id in the source and then casts it to the
 * field's type, with the quoted field name used in the failure message; unbind clears the same
 * three fields.
 */
package com.zalsavel.mangarock.android.viewer.app;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalsavel.mangarock.android.app.R;

public class MDPhotoViewerActionBar$$ViewBinder<T extends MDPhotoViewerActionBar> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.photoview_top_chapter_title, "field 'mChapterName'");
    target.mChapterName = finder.castView(view, R.id.photoview_top_chapter_title, "field 'mChapterName'");
    view = finder.findRequiredView(source, R.id.photoviewer_progress_bar, "field 'mProgressBar'");
    target.mProgressBar = finder.castView(view, R.id.photoviewer_progress_bar, "field 'mProgressBar'");
  }

  /**
   * Clearing the fields drops the target's references to the views; nothing is removed from the
   * layout.
   */
  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.mChapterName = null;
    target.mProgressBar = null;
  }
}
