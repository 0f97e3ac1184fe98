/*
 * Connects a SourceTextViewHolder to its layout. bind finds the text view, info button and
 * recommended label and stores them, and unbind clears all three.
 */
package com.zalsavel.mangarock.android.screens._shared.select_source.adapter;

import android.support.design.R;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

public class SourceTextViewHolder$$ViewBinder<T extends SourceTextViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text, "field 'mTextView'");
    target.mTextView = finder.castView(view, R.id.text, "field 'mTextView'");
    // The info button and label ids come from the app's R, and the text id from the design
    // library's R. All three are required.
    view = finder.findRequiredView(source, com.zalsavel.mangarock.android.app.R.id.btn_info, "field 'mButtonInfo'");
    target.mButtonInfo = finder.castView(view, com.zalsavel.mangarock.android.app.R.id.btn_info, "field 'mButtonInfo'");
    view = finder.findRequiredView(source, com.zalsavel.mangarock.android.app.R.id.text_recommended, "field 'mRecommendedTextView'");
    target.mRecommendedTextView = finder.castView(view, com.zalsavel.mangarock.android.app.R.id.text_recommended, "field 'mRecommendedTextView'");
  }

  /**
   * Every field assigned in bind is nulled here.
   */
  @Override public void unbind(T target) {
    target.mTextView = null;
    target.mButtonInfo = null;
    target.mRecommendedTextView = null;
  }
}
