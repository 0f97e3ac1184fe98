/*
 * Extends the chapter row binding for selectable rows. After the parent binds the title and
 * indicator, this binds the checkbox from the design library's R and the first_position_flag view
 * from the app's R. unbind clears the parent's fields first and then its own.
 */
package com.zalsavel.mangarock.android.screens.main.download.adapter;

import android.support.design.R;
import android.view.View;
import android.widget.CheckBox;

import butterknife.ButterKnife;

public class BaseMangaChapterRecyclerViewAdapter$SelectableVH$$ViewBinder<T extends BaseMangaChapterRecyclerViewAdapter.SelectableVH> extends BaseMangaChapterRecyclerViewAdapter$ItemVH$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.checkbox, "field 'mCheckBox'");
    target.mCheckBox = finder.castView(view, R.id.checkbox, "field 'mCheckBox'");
    view = finder.findRequiredView(source, com.zalsavel.mangarock.android.app.R.id.first_position_flag, "field 'mFlag'");
    target.mFlag = view;
  }

  @Override public void unbind(T target) {
    super.unbind(target);
    target.mCheckBox = null;
    target.mFlag = null;
  }
}
