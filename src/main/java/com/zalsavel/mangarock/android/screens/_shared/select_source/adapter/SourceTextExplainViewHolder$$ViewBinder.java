/*
 * Connects a SourceTextExplainViewHolder to its layout by finding the explanatory text view, and
 * unbind nulls it.
 */
package com.zalsavel.mangarock.android.screens._shared.select_source.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zalsavel.mangarock.android.app.R;

public class SourceTextExplainViewHolder$$ViewBinder<T extends SourceTextExplainViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // This id comes from the app's R, unlike the design-library ids used by the other holders
    // here.
    view = finder.findRequiredView(source, R.id.text_explain, "field 'mTextView'");
    target.mTextView = finder.castView(view, R.id.text_explain, "field 'mTextView'");
  }

  @Override public void unbind(T target) {
    target.mTextView = null;
  }
}
