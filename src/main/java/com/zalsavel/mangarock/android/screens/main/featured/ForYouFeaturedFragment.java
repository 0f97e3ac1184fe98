/*
 * Shows a list of recommended manga read from the favorite repository for the current manga source
 * setting. Loading runs only with a network connection; otherwise an error is shown. Taps open the
 * catalog info screen through the parent fragment with request code 9002, and long presses open
 * the popup menu. When the list scroll is reset, the repository is asked to refresh updates in the
 * background, and a true result makes the list refresh.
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
import com.zalsavel.mangarock.android.screens._base.fragment.BaseMangaListFragment;
import com.zalsavel.mangarock.android.screens.manga_info.CatalogMangaInfoActivity;

import java.io.Serializable;

import unnamed.AdSettings;
import unnamed.ApiClient2;
import unnamed.ChapterCountAdapter;
import unnamed.FilterPrefs;
import unnamed.ForYouFeaturedBooleanConsumer;
import unnamed.ForYouFeaturedErrorConsumer;
import unnamed.Logger;
import unnamed.MangaListAdapter;
import unnamed.MangaPopupMenu;
import unnamed.NetworkChecker;
import unnamed.SchedulerTransformers;
import rx.Observable;

public class ForYouFeaturedFragment extends BaseMangaListFragment {
	/**
	 * One logger tagged FEATURE is shared by all instances and by the static error path.
	 */
	private static final Logger logger = Logger.builder().tag("FEATURE").build();

	private MangaPopupMenu favoriteHelper;

	/**
	 * Only constructs a fragment; no arguments are set.
	 */
	public static ForYouFeaturedFragment hideRecentSearch() {
		ForYouFeaturedFragment fragment = new ForYouFeaturedFragment();

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        logger.log("on create");
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        logger.log("on create view");
        // Created before the base view is built, so long presses find it. It stays null until
        // then, hence the checks below.
        favoriteHelper = MangaPopupMenu.createWithListener(getContext());
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

        logger.log("on attach");
    }

	@Override
	protected void loadData() {
		// When offline, the base load is skipped entirely and the error view is shown instead.
		if (NetworkChecker.isConnected()) {
			super.loadData();
		} else {
			showError(new Exception("No connection error"), true);
		}
	}

	@Override
	protected View createNoItemView(ViewGroup parent) {
		return LayoutInflater.from(getContext()).inflate(R.layout.empty_featured_manga, parent, false);
	}

	@Override
	protected MangaListAdapter createAdapter() {
		// No cursor is passed at construction. The ad range and the isFiltered flag both come from
		// AdSettings.
		return new ChapterCountAdapter(getContext(), null, isFiltered(),
				AdSettings.getFeaturedForYouNativeRangeBegin(), AdSettings.getFeaturedForYouNativeRangeEnd());
	}

	@Override
	public boolean isFiltered() {
		return AdSettings.isFeaturedForYouNativeEnabled();
	}

	@Override
	protected Observable<Cursor> createDataSource() {
		return ApiClient2.getInstance().getFavoriteRepository().queryRecommend(FilterPrefs.getMangaSourceSetting());
	}

	@Override
	protected void onItemClick(View v, Object item) {
		if (item != null) {
			// A null item does nothing. The extras alternate key and value: manga_id, then the
			// item's id.
			Serializable clickData[] = new Serializable[2];
			MangaListAdapter.ListItem listItem = (MangaListAdapter.ListItem) item;
			clickData[0] = "manga_id";
			clickData[1] = listItem.getMangaId();
			((BaseFragment) getParentFragment()).startActivityForResultWithExtras(9002, CatalogMangaInfoActivity.class, clickData);
		}
	}

	@Override
	protected void onItemLongClick(View v, Object item) {
		if (item != null) {
			MangaListAdapter.ListItem mangaItem = (MangaListAdapter.ListItem) item;
			if (favoriteHelper != null) {
				favoriteHelper.showForMangaId(v, mangaItem.getMangaId().intValue());
			}
		}
	}

	@Override
	protected void onScrollReset() {
        logger.log("request refresh");
		// The request is bound to this fragment's lifecycle before the IO scheduler setup. Success
		// goes to a consumer built from this fragment, and errors go to a shared consumer
		// instance.
		ApiClient2.getInstance().getFavoriteRepository().requestUpdatesRefresh(FilterPrefs.getMangaSourceSetting()).compose(bindToLifecycle())
				.compose(SchedulerTransformers.ioTransformer())
				.subscribe(ForYouFeaturedBooleanConsumer.create(this), ForYouFeaturedErrorConsumer.getInstance());
	}

    private void onRefreshResult(Boolean result) {
        logger.log("request refresh success : %s", result);
        // A false result leaves the list as it is.
        if (result)
            refresh();
    }

    /**
     * Static, so it runs without a fragment reference; it only logs.
     */
    private static void logRefreshError(Throwable throwable) {
        logger.error(throwable, "request refresh list error");
    }

    @Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

        if (favoriteHelper == null) {
            return;
        }

        favoriteHelper.dismiss2();
    }

    public static void forwardRefreshResult(ForYouFeaturedFragment forYouFeaturedFragment, Boolean result) {
        forYouFeaturedFragment.onRefreshResult(result);
    }

    /**
     * Only logs the throwable as a refresh error through logRefreshError.
     */
    public static void onLoadError(Throwable throwable) {
        logRefreshError(throwable);
    }
}
