/*
 * Finds the six required child views of a MangaThumbItem layout by id, casts the image, text and
 * progress views to their types, and assigns them to the target; unbind nulls those same six
 * fields. The "more" button is also given a debounced click listener that calls the target's
 * no-argument onMoreButtonClick. The image and title ids come from the design support library's R,
 * while the remaining ids come from the app's R.
 */
package com.zalsavel.mangarock.android.screens.main.item;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalsavel.mangarock.android.app.R;

public class MangaThumbItem$$ViewBinder<T extends MangaThumbItem> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image_wrapper, "field 'mImageContainer'");
    target.mImageContainer = view;
    view = finder.findRequiredView(source, android.support.design.R.id.image, "field 'mImageView'");
    target.mImageView = finder.<ImageView>castView(view, android.support.design.R.id.image, "field 'mImageView'");
    view = finder.findRequiredView(source, android.support.design.R.id.title, "field 'mTitleTextView'");
    target.mTitleTextView = finder.<TextView>castView(view, android.support.design.R.id.title, "field 'mTitleTextView'");
    view = finder.findRequiredView(source, R.id.subtitle, "field 'mSubtitleTextView'");
    target.mSubtitleTextView = finder.<TextView>castView(view, R.id.subtitle, "field 'mSubtitleTextView'");
    // This view both fills mMoreButton and triggers onMoreButtonClick, so the description names
    // both the field and the method.
    view = finder.findRequiredView(source, R.id.btn_more, "field 'mMoreButton' and method 'onMoreButtonClick'");
    target.mMoreButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is dropped because the target's handler takes no arguments and reports
        // mMoreButton itself.
        target.onMoreButtonClick();
      }
    });
    view = finder.findRequiredView(source, R.id.loading, "field 'mLoadingView'");
    target.mLoadingView = finder.<ProgressBar>castView(view, R.id.loading, "field 'mLoadingView'");
  }

  @Override
  public void unbind(T target) {
    target.mImageContainer = null;
    target.mImageView = null;
    target.mTitleTextView = null;
    target.mSubtitleTextView = null;
    target.mMoreButton = null;
    target.mLoadingView = null;
  }
}
