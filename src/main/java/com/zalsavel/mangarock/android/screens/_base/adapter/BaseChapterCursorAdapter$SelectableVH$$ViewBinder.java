/*
 * Binds a selectable row holder: the super call first fills the title and indicator fields, then
 * the checkbox, range flag and range background are looked up by id, each failing if absent.
 * Unbind clears the parent's fields first and then these three.
 */
package com.zalsavel.mangarock.android.screens._base.adapter;

import android.support.design.R;
import android.view.View;

import butterknife.ButterKnife;

public class BaseChapterCursorAdapter$SelectableVH$$ViewBinder<T extends BaseChapterCursorAdapter.SelectableVH> extends BaseChapterCursorAdapter$ItemVH$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.checkbox, "field 'mCheckBox'");
    target.mCheckBox = finder.castView(view, R.id.checkbox, "field 'mCheckBox'");
    // The checkbox id comes from the design library's R, but the flag and background ids come from
    // the app's R.
    view = finder.findRequiredView(source, com.zalsavel.mangarock.android.app.R.id.first_position_flag, "field 'mFlag'");
    target.mFlag = view;
    view = finder.findRequiredView(source, com.zalsavel.mangarock.android.app.R.id.range_first_background, "field 'mBackground'");
    target.mBackground = view;
  }

  @Override public void unbind(final T target) {
    super.unbind(target);
    target.mCheckBox = null;
    target.mFlag = null;
    target.mBackground = null;
  }
}
