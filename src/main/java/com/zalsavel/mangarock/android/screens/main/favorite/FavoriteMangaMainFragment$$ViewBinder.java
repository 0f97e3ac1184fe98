/*
 * ButterKnife view binder that finds the tab layout and view pager in the inflated view and
 * assigns them to the fragment's fields.
 */
package com.zalsavel.mangarock.android.screens.main.favorite;

import android.view.View;

import butterknife.ButterKnife;

import com.zalsavel.mangarock.android.app.R;

public class FavoriteMangaMainFragment$$ViewBinder<T extends com.zalsavel.mangarock.android.screens.main.favorite.FavoriteMangaMainFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the field if the id is missing from the layout.
    view = finder.findRequiredView(source, R.id.tab_layout, "field 'mTabLayout'");
    target.mTabLayout = finder.castView(view, R.id.tab_layout, "field 'mTabLayout'");
    view = finder.findRequiredView(source, R.id.view_pager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.view_pager, "field 'mViewPager'");
  }

  @Override
  public void unbind(T target) {
    // Clearing the fields drops the fragment's references to the views.
    target.mTabLayout = null;
    target.mViewPager = null;
  }
}
