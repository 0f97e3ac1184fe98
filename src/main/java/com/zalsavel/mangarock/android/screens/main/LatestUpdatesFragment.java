/*
 * Catalog grid of recently updated manga for the chosen source setting, ordered by the
 * latest-updates sort pref. Search is never allowed here. Each query first shows a summary of
 * active filters, then the cursor is grouped by rank on the computation scheduler before
 * updateData and hideLoading run. Pull-to-refresh syncs manga and re-queries only on a true
 * result. Opening an item asks the detail screen to show its new indicator.
 */
package com.zalsavel.mangarock.android.screens.main;

import android.app.Activity;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalsavel.mangarock.android.app.R;
import com.zalsavel.mangarock.android.screens._base.fragment.BaseMangaGridFragment;
import com.zalsavel.mangarock.android.screens.filter.LatestUpdatesFilterActivity;
import com.zalsavel.mangarock.android.screens.manga_info.CatalogMangaInfoActivity;

import java.util.List;

import unnamed.AdSettings;
import unnamed.ApiClient2;
import unnamed.MangaGridAdapter;
import unnamed.DownloadStatusAdapter;
import unnamed.FilterPrefs;
import unnamed.MangaItem;
import unnamed.MangaPopupMenu;
import unnamed.SchedulerTransformers;
import unnamed.MangaListGrouper;
import rx.Observable;

public class LatestUpdatesFragment extends BaseMangaGridFragment {

    protected MangaPopupMenu helper;

    public static LatestUpdatesFragment newInstance() {
        return new LatestUpdatesFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The popup is created before the base view, so it exists by the time item long presses
        // can arrive.
        helper = MangaPopupMenu.createWithListener(getActivity());
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).setActionBarTitle(R.string.actionbar_title_Catalog_Latest_Updates);
        }
    }

    @Override
    protected Class<? extends Activity> getFilterActivity() {
        return LatestUpdatesFilterActivity.class;
    }

    @Override
    public boolean isSearchAllowed() {
        // Search is always off, so getQuery's text has no effect on what the user can type here.
        return false;
    }

    @Override
    protected void onItemClick(View v, Object itemData) {
        //move to detail screen
        startActivityForResultWithExtras(9002,
                CatalogMangaInfoActivity.class,
                "manga_id", ((MangaGridAdapter.GridItem) itemData).getMangaId(),
                "show_new_indicator", true);
    }

    @Override
    protected void onItemLongClick(View view, Object itemData) {
        helper.showForMangaId(view, ((MangaGridAdapter.GridItem) itemData).getMangaId());
    }

    @Override
    protected void reloadData() {
        ApiClient2.getInstance().getLibraryStore()
                .syncMangas(FilterPrefs.getMangaSourceSetting())
                .compose(bindToLifecycle())
                .compose(SchedulerTransformers.ioTransformer())
                .subscribe(this::handleRefreshResult, this::onLoadError3);
    }

    private void handleRefreshResult(Boolean result) {
        if (result) {
            loadManga();
        } else {
            mRefreshLayout.setRefreshing(false);
        }
    }

    private void onLoadError3(Throwable throwable) {
        onLoadError(throwable);
    }

    @Override
    protected Observable<Cursor> createCursorObservable() {
        // Summary of active filters, built like the all-manga one but keyed on the latest-updates
        // sort pref. Example: only a sort set gives the prefix, a space and the Sort By label.
        String bin = "";
        if (FilterPrefs.hasSelectedSource()) {
            bin = bin + getString(R.string.manga_filter_section_Status);
        }
        if (FilterPrefs.hasLatestSortBy()) {
            bin = bin + (bin.isEmpty() ? "" : ", ") + getString(R.string.manga_filter_section_Sort_By);
        }
        if (FilterPrefs.hasAnySourceFilter()) {
            bin = bin + (bin.isEmpty() ? "" : ", ") + getString(R.string.manga_filter_section_Genres);
        }
        if (!bin.isEmpty()) {
            bin = getString(R.string.manga_filter_info_prefix) + " " + bin;
        }
        applyFilterInfo(bin);
        // Unlike the all-manga query, no per-source counts are passed.
        return ApiClient2.getInstance().getLibraryStore().queryMangaPage(FilterPrefs.getMangaSourceSetting(),
                FilterPrefs.getSelectedSource(),
                FilterPrefs.getLatestSortBy(),
                getQuery());
    }

    @Override
    protected boolean isFilterActive() {
        return FilterPrefs.hasLatestSortBy() || FilterPrefs.hasAnySourceFilter() || FilterPrefs.hasSelectedSource();
    }

    @Override
    protected void onCursorLoaded(Cursor cursor) {

        // Groups rows by rank rather than by source; the lambda keeps the cursor so updateData
        // gets both.
        MangaListGrouper.loadRankGroups(getContext(), cursor)
                .compose(bindToLifecycle())
                .compose(SchedulerTransformers.computationTransformer())
                .subscribe(list -> onListLoaded(cursor, list),
                        this::handleError);
    }

    private void onListLoaded(Cursor cursor, List<MangaItem> list) {
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
        updateData(cursor, list);
        // Loading is hidden only after the grid data is swapped in.
        hideLoading();
    }

    private void handleError(Throwable error) {
        onLoadError(error);
    }

    @Override
    protected View createEmptyView(ViewGroup rootView) {
        return LayoutInflater.from(getContext()).inflate(R.layout.empty_latest_update, rootView, false);
    }

    @Override
    protected MangaGridAdapter createAdapter(Cursor cursor, List<MangaItem> listNativeAds) {
        // The adapter shows download status on items, and ad rows use the latest-updates native
        // range settings.
        return new DownloadStatusAdapter(getContext(), cursor, listNativeAds, spanCount, hasSections(),
                AdSettings.getLatestUpdatesNativeRangeBegin(), AdSettings.getLatestUpdatesNativeRangeEnd());
    }

    @Override
    public boolean hasSections() {
        return AdSettings.isLatestUpdatesNativeEnabled();
    }

    @Override
    protected boolean isScreenTrackingEnabled() {
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Closes an open popup so it does not stay anchored to a view from the old layout.
        if(helper != null) {
            helper.dismiss2();
        }
    }
}
