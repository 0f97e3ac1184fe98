/*
 * Turns the shared source list into a checklist of search sources. createAdapter, overridden from
 * the base class, supplies a checkable adapter preloaded with the stored searching-source ids.
 * onCreateView then attaches a click listener that reaches handleItemClick through the static
 * onItemClick. Tapping a source toggles that source, tapping a header toggles by the header's id,
 * and getSelectedSourceIds hands the checked ids to the activity.
 */
package com.zalsavel.mangarock.android.screens.settings.source_to_search;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalsavel.mangarock.android.screens._shared.select_source.BaseSourceListFragment;

import java.util.List;

import unnamed.AppSettings;
import unnamed.CheckableSourceAdapter;
import unnamed.DefaultSourceItemFactory;
import unnamed.ItemClickSupport;
import unnamed.MultiTypeAdapter;
import unnamed.SearchingSourcesItemClickListener;
import unnamed.SourceHeader2;
import unnamed.SourceItem;
import unnamed.SourceListItem;

public class SelectSearchingSourcesFragment extends BaseSourceListFragment {
  public static SelectSearchingSourcesFragment newInstance() {
    return new SelectSearchingSourcesFragment();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = super.onCreateView(inflater, container, savedInstanceState);

    // mRecyclerView is used only after the base class has built the view in the call above.
    ItemClickSupport.get(mRecyclerView)
        .setOnItemClickListener(SearchingSourcesItemClickListener.create(this));

    return view;
  }

  private void handleItemClick(RecyclerView recyclerView, int position, View v) {
    SourceListItem item = adapter.getItem(position);
    // Rows of any other type are ignored.
    if (item instanceof SourceItem) {
      ((CheckableSourceAdapter) adapter).toggleItem(((SourceItem) item).getSource());
    } else if (item instanceof SourceHeader2) {
      ((CheckableSourceAdapter) adapter).toggleHeader(((SourceHeader2) item).getId());
    }
  }

  @Override
  protected MultiTypeAdapter<SourceListItem> createAdapter(List<SourceListItem> sourceListItems,
      int sourceChoice) {
    return new CheckableSourceAdapter(new DefaultSourceItemFactory(), sourceListItems,
        AppSettings.getSearchingSources());
  }

  public int[] getSelectedSourceIds() {
    // Returns null until the adapter has been created; the activity treats that as an empty
    // selection.
    return adapter == null ? null : ((CheckableSourceAdapter) adapter).getCheckedIds();
  }

  public static void onItemClick(SelectSearchingSourcesFragment selectSearchingSourcesFragment, RecyclerView recyclerView, int i, View view) {
    selectSearchingSourcesFragment.handleItemClick(recyclerView, i, view);
  }
}
