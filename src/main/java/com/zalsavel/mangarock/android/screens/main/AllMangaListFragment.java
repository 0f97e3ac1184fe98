/*
 * Catalog grid of all manga, fed by a library query built from the saved filter prefs and the
 * current search text. Each query first shows a summary of the active filters. The returned cursor
 * is grouped by source on the computation scheduler, and the groups and cursor go to updateData
 * together. Pull-to-refresh syncs manga for the chosen source setting and re-queries only when the
 * sync reports true. Adapter callbacks start cross-source search, which first routes through the
 * source selection screen when no sources are configured.
 */
package com.zalsavel.mangarock.android.screens.main;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalsavel.mangarock.android.app.R;
import com.zalsavel.mangarock.android.screens._base.fragment.BaseMangaGridFragment;
import com.zalsavel.mangarock.android.screens.filter.AllMangaFilterActivity;
import com.zalsavel.mangarock.android.screens.manga_info.CatalogMangaInfoActivity;
import com.zalsavel.mangarock.android.screens.search_across.CrossSearchActivity;
import com.zalsavel.mangarock.android.screens.settings.source_to_search.SelectSearchingSourcesActivity;

import java.io.Serializable;
import java.util.List;

import unnamed.AdSettings;
import unnamed.ApiClient2;
import unnamed.AppSettings;
import unnamed.MangaGridAdapter;
import unnamed.DebugLog;
import unnamed.FilterPrefs;
import unnamed.MangaItem;
import unnamed.MangaPopupMenu;
import unnamed.SchedulerTransformers;
import unnamed.MangaListGrouper;
import unnamed.SourcesSearchAdapter;
import rx.Observable;

public class AllMangaListFragment extends BaseMangaGridFragment implements SourcesSearchAdapter.OnSourcesSearchListener {

    /**
     * Popup for long-pressed items; created with the view and dismissed on configuration changes.
     */
    protected MangaPopupMenu helper;

    public static AllMangaListFragment newInstance() {
        AllMangaListFragment fragment = new AllMangaListFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        helper = MangaPopupMenu.createWithListener(getActivity());
        return v;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).setActionBarTitle(R.string.actionbar_title_Catalog_All_Manga);
        }
    }

    @Override
    public boolean isSearchAllowed() {
        // The null/empty check guards the trim. Example: " ab " trims to 2 characters and is
        // rejected, "abc" is accepted.
        return !TextUtils.isEmpty(currentQuery) && currentQuery.trim().length() > 2;
    }

    @Override
    public boolean hasSectionSidebar() {
        // The section sidebar appears only once the adapter holds at least 3 items.
        return adapter != null && adapter.getItems() != null && adapter.getItems().size() >= 3;
    }

    @Override
    protected Class<? extends Activity> getFilterActivity() {
        return AllMangaFilterActivity.class;
    }

    @Override
    protected Observable<Cursor> createCursorObservable() {
        // Summary text of active filters. Example: a selected source plus a source filter, with no
        // sort, gives the prefix, a space, then the Status and Genres labels joined by ", ". With
        // no filter active it stays empty and an empty string is applied.
        String bin = "";
        if (FilterPrefs.hasSelectedSource()) {
            bin = bin + getString(R.string.manga_filter_section_Status);
        }
        if (FilterPrefs.hasMangaSortBy()) {
            bin = bin + (bin.isEmpty() ? "" : ", ") + getString(R.string.manga_filter_section_Sort_By);
        }
        if (FilterPrefs.hasAnySourceFilter()) {
            bin = bin + (bin.isEmpty() ? "" : ", ") + getString(R.string.manga_filter_section_Genres);
        }
        if (!bin.isEmpty()) {
            bin = getString(R.string.manga_filter_info_prefix) + " " + bin;
        }
        applyFilterInfo(bin);
        // Unlike the latest-updates screen, this query also passes the per-source counts.
        return ApiClient2.getInstance().getLibraryStore().queryLibrary(
                FilterPrefs.getMangaSourceSetting(),
                FilterPrefs.getSourceCounts(),
                FilterPrefs.getSelectedSource(),
                FilterPrefs.getMangaSortBy(),
                getQuery()
        );
    }

    @Override
    protected boolean isFilterActive() {
        // Checks the same three prefs that feed the summary text in createCursorObservable.
        return FilterPrefs.hasMangaSortBy() || FilterPrefs.hasAnySourceFilter() || FilterPrefs.hasSelectedSource();
    }

    @Override
    protected void onCursorLoaded(Cursor cursor) {
        // Grouping runs on the computation scheduler; the cursor is captured by the lambda so
        // updateData receives it together with the grouped list.
        MangaListGrouper.loadSourceGroups(getContext(), cursor)
        .compose(bindToLifecycle())
        .compose(SchedulerTransformers.computationTransformer())
        .subscribe(list -> onListLoaded(cursor, list),
        this::onLoadError2);

    }

    private void onListLoaded(Cursor cursor, List<MangaItem> list) {
        // Stops the pull-to-refresh spinner when this load came from a refresh.
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
        updateData(cursor, list);
    }

    private void onLoadError2(Throwable throwable) {
        onLoadError(throwable);
    }

    @Override
    protected MangaGridAdapter createAdapter(Cursor cursor, List<MangaItem> listNativeAds) {
        // Ad rows are placed by the all-manga native range settings; hasSections decides whether
        // the grid is split into sections.
        SourcesSearchAdapter adapter = new SourcesSearchAdapter(getContext(), cursor, listNativeAds, spanCount, hasSections(),
                AdSettings.getAllMangaNativeRangeBegin(), AdSettings.getAllMangaNativeRangeEnd());
        // Registers this fragment for the adapter's search-across and select-sources clicks.
        adapter.setListener(this);
        return adapter;
    }

    @Override
    public boolean hasSections() {
        return AdSettings.isAllMangaNativeEnabled();
    }

    @Override
    protected boolean hasNoItemView() {
        // With a query too short for search, the screen has no separate no-item view.
        return !isSearchAllowed();
    }

    @Override
    protected void onItemClick(View v, Object itemData) {
        // Null item data, for example a row with no manga behind it, is ignored.
        if (itemData != null) {
            //move to detail screen
            startActivityForResultWithExtras(9002,
                    CatalogMangaInfoActivity.class,
                    "manga_id", ((MangaGridAdapter.GridItem) itemData).getMangaId(),
                    "show_new_indicator", false);
        }
    }

    @Override
    protected void onItemLongClick(View view, Object itemData) {
        // helper is only set in onCreateView, so a long press before then does nothing.
        if (helper != null) {
            helper.showForMangaId(view, ((MangaGridAdapter.GridItem) itemData).getMangaId());
        }
    }

    @Override
    protected void reloadData() {
        DebugLog.log("onRequestRefreshList");
        // Sync runs on the I/O scheduler; its Boolean result decides whether the list is
        // re-queried.
        ApiClient2.getInstance().getLibraryStore()
                .syncMangas(FilterPrefs.getMangaSourceSetting())
                .compose(bindToLifecycle())
                .compose(SchedulerTransformers.ioTransformer())
                .subscribe(this::handleRefreshResult,
                        this::handleError);
    }

    private void handleRefreshResult(Boolean result) {
        // true re-runs the query via loadManga; false only stops the spinner and keeps the current
        // data.
        if (result) {
            loadManga();
        } else {
            mRefreshLayout.setRefreshing(false);
        }
    }

    private void handleError(Throwable error) {
        onLoadError(error);
    }

    @Override
    protected View createEmptyView(ViewGroup rootView) {
        return LayoutInflater.from(getContext()).inflate(R.layout.empty_all_manga, rootView, false);
    }

    @Override
    protected View createEmptySearchView(ViewGroup rootView) {
        return LayoutInflater.from(getContext()).inflate(R.layout.empty_all_manga_search, rootView, false);
    }

    @Override
    public void onSearchAcrossClick() {
        int[] sourceIds = AppSettings.getSearchingSources();
        // With no search sources configured, the selection screen opens under request 101. Its
        // result handler calls this method again, so the check runs again once the user returns.
        if (sourceIds == null || sourceIds.length == 0) {
            startActivityForResultWithExtras(101, SelectSearchingSourcesActivity.class, new Serializable[0]);
        } else {
            startActivityWithExtras(CrossSearchActivity.class,
                    "init-search-text", getQuery());
        }
    }

    @Override
    public void onSelectSourcesClick() {
        // Request 100 only redraws the list on return; it does not start a search.
        startActivityForResultWithExtras(100, SelectSearchingSourcesActivity.class, new Serializable[0]);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        DebugLog.log("request code = %s", requestCode);
        super.onActivityResult(requestCode, resultCode, data);
        // Request 101 continues the pending cross search and redraws the list; this runs for any
        // result code.
        if (requestCode == 101) {
            onSearchAcrossClick();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else if (requestCode == 100) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    protected boolean isScreenTrackingEnabled() {
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Closes an open popup so it does not stay anchored to a view from the old layout.
        if (helper != null) {
            helper.dismiss2();
        }
    }
}
