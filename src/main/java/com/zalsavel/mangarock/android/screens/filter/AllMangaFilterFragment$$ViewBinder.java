/*
 * Connects AllMangaFilterFragment to its inflated layout. bind looks up four required views by id
 * and casts each into the matching fragment field. It also wires the view-all button to
 * onButtonViewAllCLick. unbind clears the four fields so the fragment stops holding the views.
 */
package com.zalsavel.mangarock.android.screens.filter;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalsavel.mangarock.android.app.R;

public class AllMangaFilterFragment$$ViewBinder<T extends AllMangaFilterFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is absent, so the all-manga
    // filter layout must contain every id looked up here.
    view = finder.findRequiredView(source, R.id.grid_layout_sources, "field 'mGridLayoutSources'");
    target.mGridLayoutSources = finder.castView(view, R.id.grid_layout_sources, "field 'mGridLayoutSources'");
    view = finder.findRequiredView(source, R.id.group_genres, "field 'mGenreButtonGroup'");
    target.mGenreButtonGroup = finder.castView(view, R.id.group_genres, "field 'mGenreButtonGroup'");
    view = finder.findRequiredView(source, R.id.grid_layout_statuses, "field 'mGridLayoutStatuses'");
    target.mGridLayoutStatuses = finder.castView(view, R.id.grid_layout_statuses, "field 'mGridLayoutStatuses'");
    view = finder.findRequiredView(source, R.id.grid_layout_sort_options, "field 'mGridLayoutSortOptions'");
    target.mGridLayoutSortOptions = finder.castView(view, R.id.grid_layout_sort_options, "field 'mGridLayoutSortOptions'");
    view = finder.findRequiredView(source, R.id.btn_view_all, "method 'onButtonViewAllCLick'");
    // The debouncing listener collapses rapid repeated taps, so one burst of clicks starts the
    // source selection screen once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onButtonViewAllCLick();
      }
    });
  }

  @Override public void unbind(T target) {
    // Only the fields are reset; the click listener stays attached to the button view.
    target.mGridLayoutSources = null;
    target.mGenreButtonGroup = null;
    target.mGridLayoutStatuses = null;
    target.mGridLayoutSortOptions = null;
  }
}
