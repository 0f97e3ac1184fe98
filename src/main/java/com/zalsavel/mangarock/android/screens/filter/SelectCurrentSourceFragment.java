/*
 * Shows the source list as a single-choice radio list, built on the shared source-list fragment.
 * createAdapter records the starting choice in both index fields. Each tap on a source row moves
 * the radio mark and overwrites selectedSourceIndex, so hasSourceChanged compares the start with
 * the last tap. The hosting activity reads the selected id from the adapter when it closes.
 */
package com.zalsavel.mangarock.android.screens.filter;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalsavel.mangarock.android.screens._shared.select_source.BaseSourceListFragment;

import java.util.List;

import unnamed.ItemClickSupport;
import unnamed.MultiTypeAdapter;
import unnamed.RadioSourceAdapter;
import unnamed.RadioSourceFactory;
import unnamed.SourceItem;
import unnamed.SourceListItem;

public class SelectCurrentSourceFragment extends BaseSourceListFragment {

    /**
     * Source id that was selected when the adapter was built; stays fixed while the user taps.
     */
    private int initialSourceIndex;
    /**
     * Source id of the last tapped row; only this and initialSourceIndex feed hasSourceChanged.
     */
    private int selectedSourceIndex;

    public static SelectCurrentSourceFragment newInstance() {
        return new SelectCurrentSourceFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        ItemClickSupport.get(mRecyclerView).setOnItemClickListener(this::onSourceItemClick);
        return v;
    }

    private void onSourceItemClick(RecyclerView recyclerView, int position, View v) {
        SourceListItem obj = adapter.getItem(position);
        // Rows that are other kinds of SourceListItem are ignored, so the selection stays
        // unchanged.
        if (obj instanceof SourceItem) {
            int id = ((SourceItem) obj).getId();
            ((RadioSourceAdapter) adapter).setSelectedId(id);
            // Example: starting at id 3, tapping id 5 makes hasSourceChanged true, and tapping 3
            // again makes it false.
            selectedSourceIndex = id;
        }
    }

    @Override
    protected MultiTypeAdapter<SourceListItem> createAdapter(List<SourceListItem> sourceItems, int selectedSource) {
        RadioSourceAdapter radioSourceAdapter = new RadioSourceAdapter(new RadioSourceFactory(), sourceItems);
        radioSourceAdapter.setSelectedId(selectedSource);
        initialSourceIndex = selectedSource;
        selectedSourceIndex = selectedSource;
        return radioSourceAdapter;
    }

    public int getSelectedSourceIndex() {
        // Reads the adapter's selection, not selectedSourceIndex; returns -1 while no adapter has
        // been created.
        return adapter == null ? -1 : ((RadioSourceAdapter) adapter).getSelectedId();
    }

    public boolean hasSourceChanged() {
        return initialSourceIndex != selectedSourceIndex;
    }
}
