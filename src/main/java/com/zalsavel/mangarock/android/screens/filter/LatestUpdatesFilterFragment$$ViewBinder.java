/*
 * Connects LatestUpdatesFilterFragment to its inflated layout. bind fetches three required radio
 * grids into the fragment fields and wires the view-all button to onButtonViewAllCLick through a
 * debouncing listener. unbind nulls the three fields.
 */
package com.zalsavel.mangarock.android.screens.filter;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalsavel.mangarock.android.app.R;

public class LatestUpdatesFilterFragment$$ViewBinder<T extends LatestUpdatesFilterFragment> implements ButterKnife.ViewBinder<T>{
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup fails with its quoted description when the id is absent, so the latest-updates
    // layout must hold all four ids.
    view = finder.findRequiredView(source, R.id.grid_layout_sources, "field 'mGridLayoutSources'");
    target.mGridLayoutSources = finder.castView(view, R.id.grid_layout_sources, "field 'mGridLayoutSources'");
    view = finder.findRequiredView(source, R.id.grid_layout_statuses, "field 'mGridLayoutStatuses'");
    target.mGridLayoutStatuses = finder.castView(view, R.id.grid_layout_statuses, "field 'mGridLayoutStatuses'");
    view = finder.findRequiredView(source, R.id.grid_layout_sort_options, "field 'mGridLayoutSortOptions'");
    target.mGridLayoutSortOptions = finder.castView(view, R.id.grid_layout_sort_options, "field 'mGridLayoutSortOptions'");
    view = finder.findRequiredView(source, R.id.btn_view_all, "method 'onButtonViewAllCLick'");
    // Rapid repeated taps are collapsed so the selection screen starts once per burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onButtonViewAllCLick();
      }
    });
  }

  @Override public void unbind(T target) {
    // Only the fields are cleared; the click listener stays on the button view.
    target.mGridLayoutSources = null;
    target.mGridLayoutStatuses = null;
    target.mGridLayoutSortOptions = null;
  }
}
