/*
 * Connects nine view fields of the list fragment to their views by id, and clears them again. bind
 * looks up each view in source and casts it to the type of its field. unbind sets the same fields
 * back to null, so the fragment keeps no references to those views after it is unbound.
 */
package com.zalsavel.mangarock.android.screens._base.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.zalsavel.mangarock.android.app.R;

// Generated code from Butter Knife. Do not modify!
public class BaseMangaListFragment$$ViewBinder<T extends BaseMangaListFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair of calls finds one required view and casts it into its field, reusing the single
   * local variable. If an id is missing, the lookup fails, and the quoted text names the field in
   * that failure message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'mRefreshLayout'");
    target.mRefreshLayout = finder.castView(view, R.id.swipe_refresh_layout, "field 'mRefreshLayout'");
    view = finder.findRequiredView(source, R.id.loading, "field 'mLoadingView'");
    target.mLoadingView = finder.castView(view, R.id.loading, "field 'mLoadingView'");
    view = finder.findRequiredView(source, R.id.no_item_container, "field 'mNoItemContainer'");
    target.mNoItemContainer = finder.castView(view, R.id.no_item_container, "field 'mNoItemContainer'");
    view = finder.findRequiredView(source, R.id.error_container, "field 'mErrorContainer'");
    target.mErrorContainer = finder.castView(view, R.id.error_container, "field 'mErrorContainer'");
    view = finder.findRequiredView(source, R.id.error_message_icon, "field 'mErrorIcon'");
    target.mErrorIcon = finder.castView(view, R.id.error_message_icon, "field 'mErrorIcon'");
    view = finder.findRequiredView(source, R.id.error_message_text, "field 'mErrorText'");
    target.mErrorText = finder.castView(view, R.id.error_message_text, "field 'mErrorText'");
    view = finder.findRequiredView(source, R.id.no_item_on_search_container, "field 'mNoItemSearchContainer'");
    target.mNoItemSearchContainer = finder.castView(view, R.id.no_item_on_search_container, "field 'mNoItemSearchContainer'");
    view = finder.findRequiredView(source, R.id.recent_search_view, "field 'mRecentSearchView'");
    target.mRecentSearchView = finder.castView(view, R.id.recent_search_view, "field 'mRecentSearchView'");
  }

  /**
   * Sets every field that bind assigned back to null, in the same order.
   */
  @Override public void unbind(T target) {
    target.mRecyclerView = null;
    target.mRefreshLayout = null;
    target.mLoadingView = null;
    target.mNoItemContainer = null;
    target.mErrorContainer = null;
    target.mErrorIcon = null;
    target.mErrorText = null;
    target.mNoItemSearchContainer = null;
    target.mRecentSearchView = null;
  }
}
