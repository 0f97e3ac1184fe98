/*
 * Base for a chapter-list screen that reads a manga id and a new-indicator flag from its
 * arguments, inflates a pull-to-refresh list, and attaches a chapter adapter. Subclasses supply
 * loadChapters, which runs on every resume, plus the refresh and item-click callbacks this class
 * declares but does not implement.
 */
package com.zalsavel.mangarock.android.screens.manga_info.chapter.experimental;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalsavel.mangarock.android.app.R;
import com.zalsavel.mangarock.android.screens.BaseFragment;
import com.zalsavel.mangarock.android.screens.main.download.adapter.BaseMangaChapterRecyclerViewAdapter;

import unnamed.Logger;
import unnamed.ChapterRecyclerViewAdapter;

@Deprecated
public abstract class BaseSimpleChapterListFragment extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener, BaseMangaChapterRecyclerViewAdapter.OnItemClickListener<Integer> {

    private static final Logger settings = Logger.builder()
            .build();

    protected int mangaId;

    protected ChapterRecyclerViewAdapter adapter;
    @Bind(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @Bind(R.id.swipe_refresh_layout)
    android.support.v4.widget.SwipeRefreshLayout mSwipeRefreshLayout;


    protected boolean showNewIndicator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        Bundle args = getArguments();
        // getArguments must not be null; absent keys yield 0 and false.
        mangaId = args.getInt("manga-id");
        showNewIndicator = args.getBoolean("show-new-indicator");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_manga_info_tab_chapters_v1, container, false);

        // Must run before the bound views are used below, since both fields are null until bound.
        ButterKnife.bind(this, view);

        // The flag read in onCreate drives both the constructor and the check mode, so onCreate
        // must run first.
        adapter = new ChapterRecyclerViewAdapter(getContext(), null, false, showNewIndicator);
        adapter.setCheckEnabled(showNewIndicator);
        adapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(adapter);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The dimension is truncated to whole pixels, so 64.7 becomes 64.
        mSwipeRefreshLayout.setDistanceToTriggerSync((int) getResources().getDimension(R.dimen.swipe_refresh_distance));
        mSwipeRefreshLayout.setOnRefreshListener(this);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        loadChapters();
    }

    /**
     * Runs only after onCreateView, so implementations can rely on the adapter and views existing.
     */
    protected abstract void loadChapters();

}
