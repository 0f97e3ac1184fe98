/*
 * Binds a header row's title text and trash button from a view hierarchy into a HeaderViewHolder,
 * then clears them on unbind. A trash tap is routed to the holder's onTrashIconClick.
 */
package com.zalsavel.mangarock.android.screens.news.holders;

import android.support.design.R;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class HeaderViewHolder$$ViewBinder<T extends HeaderViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the id is missing, so a layout without
    // a title view breaks binding here.
    view = finder.findRequiredView(source, R.id.title, "field 'mTextView'");
    target.mTextView = finder.castView(view, R.id.title, "field 'mTextView'");
    view = finder.findRequiredView(source, com.zalsavel.mangarock.android.app.R.id.btn_trash,
        "field 'mTrashButton' and method 'onTrashIconClick'");
    target.mTrashButton = finder.castView(view, com.zalsavel.mangarock.android.app.R.id.btn_trash,
        "field 'mTrashButton'");
    // DebouncingOnClickListener drops rapid repeat taps, so a double tap reaches onTrashIconClick
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onTrashIconClick();
      }
    });
  }

  @Override public void unbind(T target) {
    // Nulling both fields drops the references to the bound views.
    target.mTextView = null;
    target.mTrashButton = null;
  }
}
