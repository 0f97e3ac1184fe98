/*
 * ButterKnife view binder that finds the sort radio group and the group-by-sources switch in the
 * dialog content and assigns them to the fragment.
 */
package com.zalsavel.mangarock.android.screens.main.favorite;

import android.view.View;

import butterknife.ButterKnife;

import com.zalsavel.mangarock.android.app.R;

public class FavoriteReorderDialogFragment$$ViewBinder<T extends com.zalsavel.mangarock.android.screens.main.favorite.FavoriteReorderDialogFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the field if the id is missing from the layout.
    view = finder.findRequiredView(source, R.id.radio_group_sortby, "field 'mRadioGroupSortBy'");
    target.mRadioGroupSortBy = finder.castView(view, R.id.radio_group_sortby, "field 'mRadioGroupSortBy'");
    view = finder.findRequiredView(source, R.id.switch_group_by_sources, "field 'mSwitchGroupBySources'");
    target.mSwitchGroupBySources = finder.castView(view, R.id.switch_group_by_sources, "field 'mSwitchGroupBySources'");
  }

  @Override
  public void unbind(T target) {
    // Clearing the fields drops the fragment's references to the dialog's views.
    target.mRadioGroupSortBy = null;
    target.mSwitchGroupBySources = null;
  }
}
