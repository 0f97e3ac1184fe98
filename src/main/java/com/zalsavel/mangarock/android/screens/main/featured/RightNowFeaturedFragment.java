/*
 * Shows a grid of manga currently being read, queried from the favorite repository for the current
 * manga source setting. It has no filter screen and is not searchable. Nothing loads while
 * offline; an error appears instead. A refresh asks the repository to refresh the reading list in
 * the background, reloads on a true result and logs any failure. Tapping a tile opens catalog info
 * through the parent fragment with request code 9002, and a long press shows the popup menu.
 */
package com.zalsavel.mangarock.android.screens.main.featured;

import android.app.Activity;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalsavel.mangarock.android.app.R;
import com.zalsavel.mangarock.android.screens.BaseFragment;
import com.zalsavel.mangarock.android.screens._base.fragment.BaseMangaGridFragment;
import com.zalsavel.mangarock.android.screens.manga_info.CatalogMangaInfoActivity;

import java.io.Serializable;
import java.util.List;

import unnamed.AdSettings;
import unnamed.ApiClient2;
import unnamed.FilterPrefs;
import unnamed.Logger;
import unnamed.MangaGridAdapter;
import unnamed.MangaItem;
import unnamed.MangaPopupMenu;
import unnamed.NetworkChecker;
import unnamed.RightNowFeaturedBooleanConsumer;
import unnamed.RightNowFeaturedErrorConsumer;
import unnamed.SchedulerTransformers;
import unnamed.SourceListAdapter;
import rx.Observable;

public class RightNowFeaturedFragment extends BaseMangaGridFragment {
	/**
	 * Null until onCreateView runs, which is why long-press and configuration handling test it
	 * first.
	 */
	private MangaPopupMenu favoriteHelper;

	public static RightNowFeaturedFragment newInstance() {
		RightNowFeaturedFragment fragment = new RightNowFeaturedFragment();

		return fragment;
	}

	@Override
	protected Class<? extends Activity> getFilterActivity() {
		return null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	this.favoriteHelper = MangaPopupMenu.createWithListener(getContext());

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void loadManga() {
		// The base load starts only with a connection; otherwise the error view is shown.
		if (NetworkChecker.isConnected()) {
			super.loadManga();
		} else {
			showError(new Exception("No connection"), true);
		}
	}

	@Override
	protected View createEmptyView(ViewGroup parent) {
		return LayoutInflater.from(getContext()).inflate(R.layout.empty_featured_manga, parent, false);
	}

	@Override
	protected void onItemClick(View v, Object item) {
		MangaGridAdapter.GridItem gridItem = (MangaGridAdapter.GridItem) item;
		BaseFragment parentFragment = (BaseFragment) getParentFragment();
		// Requires a BaseFragment parent. The extras are the key manga_id and then the tile's id.
		parentFragment.startActivityForResultWithExtras(9002, CatalogMangaInfoActivity.class, new Serializable[]{"manga_id", gridItem.getMangaId()});
	}

	@Override
	protected void onItemLongClick(View v, Object item) {
		// Nothing happens for a null item or when the helper has not been created yet.
		if (item != null && this.favoriteHelper != null) {
			MangaGridAdapter.GridItem gridItem = (MangaGridAdapter.GridItem) item;
			favoriteHelper.showForMangaId(v, gridItem.getMangaId().intValue());
		}
	}

	@Override
    protected void reloadData() {
        // The refresh runs under the fragment's lifecycle binding and the IO scheduler setup, with
        // success and error consumers each created from this fragment.
        ApiClient2.getInstance().getFavoriteRepository().requestReadingRefresh(FilterPrefs.getMangaSourceSetting()).compose(bindToLifecycle())
				.compose(SchedulerTransformers.ioTransformer())
				.subscribe(RightNowFeaturedBooleanConsumer.create(this), RightNowFeaturedErrorConsumer.create(this));
	}

    private void onRefreshResult(Boolean result) {
        // Only a true result reloads the grid.
        if (result)
            reload();
    }

    private void logRefreshError(Throwable throwable) {
        Logger.getInstance().error("RightNowFeaturedFragment", "Could not refresh reading list", throwable);
    }

	@Override
	protected boolean isSearchable() {
		return false;
	}

	@Override
	protected Observable<Cursor> createCursorObservable() {
		// Uses the same source setting as the refresh request, so the query and the refresh cover
		// the same source.
		return ApiClient2.getInstance().getFavoriteRepository().queryReading(FilterPrefs.getMangaSourceSetting());
	}

	@Override
	protected void onCursorLoaded(Cursor cursor) {
		// No data list is given, so the grid is built from the cursor without extra header items.
		updateData(cursor, null);
	}

	@Override
	protected MangaGridAdapter createAdapter(Cursor cursor, List<MangaItem> dataList) {
		// The section flag follows the right-now native-ad switch used by hasSections, and the
		// range bounds come from AdSettings.
		return new SourceListAdapter(getContext(), cursor, dataList, spanCount, hasSections(),
				AdSettings.getFeaturedRightNowNativeRangeBegin(), AdSettings.getFeaturedRightNowNativeRangeEnd());
	}

	@Override
	public boolean hasSections() {
		return AdSettings.isFeaturedRightNowNativeEnabled();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

        if (favoriteHelper == null) {
            return;
        }

        favoriteHelper.dismiss2();
    }

    /**
     * Static forwarders that let outside code reach the private refresh result and error handlers.
     */
    public static void forwardRefreshResult(RightNowFeaturedFragment rightNowFeaturedFragment, Boolean result) {
        rightNowFeaturedFragment.onRefreshResult(result);
    }

    public static void forwardRefreshError(RightNowFeaturedFragment rightNowFeaturedFragment, Throwable throwable) {
        rightNowFeaturedFragment.logRefreshError(throwable);
	}
}
