/*
 * Binds a downloading chapter holder. It finds the required title view from the design library's
 * R, and the percent text and progress bar from the app's R, casting each to its field's type. A
 * missing view stops binding with an error that names the field, and unbind sets all three fields
 * to null.
 */
package com.zalsavel.mangarock.android.screens.main.download.adapter;

import android.support.design.R;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

public class DownloadingChapterAdapter$ItemVH$$ViewBinder<T extends DownloadingChapterAdapter.ItemVH> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.title, "field 'mTitle'");
    view = finder.findRequiredView(source, com.zalsavel.mangarock.android.app.R.id.percent, "field 'mPercent'");
    target.mPercent = finder.castView(view, com.zalsavel.mangarock.android.app.R.id.percent, "field 'mPercent'");
    view = finder.findRequiredView(source, com.zalsavel.mangarock.android.app.R.id.progress, "field 'mProgressBar'");
    target.mProgressBar = finder.castView(view, com.zalsavel.mangarock.android.app.R.id.progress, "field 'mProgressBar'");
  }

  @Override public void unbind(T target) {
    target.mTitle = null;
    target.mPercent = null;
    target.mProgressBar = null;
  }
}
