/*
 * Shows a grid of popular manga queried from the favorite repository for the current manga source
 * setting, with no filter screen and no search. Loading goes ahead only while connected. A refresh
 * asks the repository to refresh the popular list in the background and reloads the grid only when
 * that reports true; failures are only logged. Taps open the catalog info screen through the
 * parent fragment with request code 9002, and long presses show the popup menu.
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
import unnamed.PopularFeaturedBooleanConsumer;
import unnamed.PopularFeaturedErrorConsumer;
import unnamed.SchedulerTransformers;
import unnamed.SourceListAdapter;
import rx.Observable;

public class PopularFeaturedFragment extends BaseMangaGridFragment {
	/**
	 * Set in onCreateView and null before that, so the long-press and configuration handlers check
	 * it.
	 */
	private MangaPopupMenu favoriteHelper;

	public static PopularFeaturedFragment newInstance() {
		PopularFeaturedFragment newFragment = new PopularFeaturedFragment();

		return newFragment;
	}

	@Override
	protected Class<? extends Activity> getFilterActivity() {
		// No filter activity is offered for this grid.
		return null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	this.favoriteHelper = MangaPopupMenu.createWithListener(getContext());

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void loadManga() {
		// Without a connection, the base load is not started and an error is shown.
		if (NetworkChecker.isConnected()) {
			super.loadManga();
		} else {
			showError(new Exception("No networks connection"), true);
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
		// The parent must be a BaseFragment. The extras hold the key manga_id followed by the
		// tile's id.
		parentFragment.startActivityForResultWithExtras(9002, CatalogMangaInfoActivity.class, new Serializable[]{"manga_id", gridItem.getMangaId()});
	}

	@Override
	protected void onItemLongClick(View v, Object item) {
		// Ignores a null item, and also presses made before the helper exists.
		if (item != null && this.favoriteHelper != null) {
			MangaGridAdapter.GridItem gridItem = (MangaGridAdapter.GridItem) item;
			favoriteHelper.showForMangaId(v, gridItem.getMangaId().intValue());
		}
	}

	@Override
    protected void reloadData() {
        // Bound to the lifecycle and run with the IO scheduler setup. The success and error
        // consumers are each created from this fragment.
        ApiClient2.getInstance().getFavoriteRepository().requestPopularRefresh(FilterPrefs.getMangaSourceSetting()).compose(bindToLifecycle())
                .compose(SchedulerTransformers.ioTransformer())
                .subscribe(PopularFeaturedBooleanConsumer.create(this), PopularFeaturedErrorConsumer.create(this));

	}

    private void onRefreshResult(Boolean result) {
        // Reloads only when the repository reports true; false leaves the grid unchanged.
        if (result)
            reload();
    }

    private void logRefreshError(Throwable throwable) {
        Logger.getInstance().error("PopularFeaturedFragment", "Could not refresh popular list", throwable);
    }

	@Override
	protected boolean isSearchable() {
		return false;
	}

	@Override
	protected Observable<Cursor> createCursorObservable() {
		return ApiClient2.getInstance().getFavoriteRepository().queryPopular(FilterPrefs.getMangaSourceSetting());
	}

	@Override
	protected void onCursorLoaded(Cursor cursor) {
		// Passes null for the data list, so this fragment adds no header items of its own.
		updateData(cursor, null);
	}

	@Override
	protected MangaGridAdapter createAdapter(Cursor cursor, List<MangaItem> dataList) {
		// Whether sections are on follows the same popular native-ad switch as hasSections, and
		// the range bounds also come from AdSettings.
		return new SourceListAdapter(getContext(), cursor, dataList, spanCount, hasSections(),
				AdSettings.getFeaturedPopularNativeRangeBegin(), AdSettings.getFeaturedPopularNativeRangeEnd());
	}

	@Override
	public boolean hasSections() {
		return AdSettings.isFeaturedPopularNativeEnabled();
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
     * Static forwarders that give code outside this class access to the private result and error
     * handlers.
     */
    public static void forwardRefreshResult(PopularFeaturedFragment popularFeaturedFragment, Boolean result) {
        popularFeaturedFragment.onRefreshResult(result);
    }

    public static void forwardRefreshError(PopularFeaturedFragment popularFeaturedFragment, Throwable throwable) {
        popularFeaturedFragment.logRefreshError(throwable);
	}
}
