/*
 * Lists the manga related to one manga id, filling in the hooks of the base list fragment.
 * newInstance stores the id in the arguments and onCreate reads it back. createDataSource then
 * asks the library store for a cursor of related manga for that id. The adapter starts with no
 * cursor, and native ad slots are turned on when the related-more ad setting is enabled. A tap
 * opens the catalog info screen for the tapped manga, and a long press opens a popup menu for it;
 * the popup is dismissed when the configuration changes.
 */
package com.zalsavel.mangarock.android.screens.manga_info.related;

import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalsavel.mangarock.android.app.R;
import com.zalsavel.mangarock.android.screens._base.fragment.BaseMangaListFragment;
import com.zalsavel.mangarock.android.screens.manga_info.CatalogMangaInfoActivity;

import java.io.Serializable;

import unnamed.AdSettings;
import unnamed.ApiClient2;
import unnamed.ChapterCursorAdapter;
import unnamed.Logger;
import unnamed.MangaListAdapter;
import unnamed.MangaPopupMenu;
import rx.Observable;

public class RelatedMangaFragment extends BaseMangaListFragment {
	private static final Logger logger = Logger.builder().tag("RELATEDMANGA").build();

	/**
	 * Set from the arguments in onCreate; createDataSource reads it, so it is 0 until onCreate has
	 * run.
	 */
	int mangaId;
	private MangaPopupMenu popupHelper;

	public static RelatedMangaFragment newInstance(int mangaId) {
		RelatedMangaFragment fragment = new RelatedMangaFragment();
		Bundle args = new Bundle();
		// The key "manga-id" must match the one read in onCreate; it is separate from the
		// activity's "manga_id" extra.
		args.putInt("manga-id", mangaId);

		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected View createNoItemView(ViewGroup parent) {
		return LayoutInflater.from(getContext()).inflate(R.layout.empty_related_manga, parent, false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mangaId = getArguments().getInt("manga-id");

		// The popup helper is kept for the fragment's lifetime; the long-press and configuration
		// handlers check it for null before use.
		popupHelper = MangaPopupMenu.createWithListener(getContext());
	}

	@Override protected MangaListAdapter createAdapter() {
		// The cursor is null at first; the list data comes later from createDataSource.
		// isFiltered() and the ad positions decide whether and where native ad rows are mixed in.
		return new ChapterCursorAdapter(getContext(), null, isFiltered(), AdSettings.getMangaInfoRelatedMoreNativePositions());
	}

	/**
	 * True when related-more native ads are enabled, so filtering follows that ad setting rather
	 * than any user choice.
	 */
	@Override public boolean isFiltered() {
		return AdSettings.isMangaInfoRelatedMoreNativeEnabled();
	}

	@Override protected Observable<Cursor> createDataSource() {
		return ApiClient2.getInstance().getLibraryStore().getRelatedMangaCursor(true, mangaId);
	}

	@Override
	protected void onItemClick(View view, Object item) {
		// A null item, such as a row with no manga, is ignored.
		if (item != null) {
			// Opens the catalog info screen for the tapped manga with request code 9002, passing
			// its id under "manga_id", the key RelatedMangaActivity also uses.
			startActivityForResultWithExtras(9002,
					CatalogMangaInfoActivity.class, new Serializable[]{"manga_id", ((MangaListAdapter.ListItem) item).getMangaId()});
		}
	}

	@Override
	protected void onItemLongClick(View view, Object item) {
		// The item is cast to a ListItem, so only adapter rows of that type may reach here.
		if (item != null && popupHelper != null) {
			MangaListAdapter.ListItem mangaItem = (MangaListAdapter.ListItem) item;
			popupHelper.showForMangaId(view, mangaItem.getMangaId().intValue());
		}
	}

	@Override
	protected void onScrollReset() {
		// A scroll reset reloads the list from the data source.
		refresh();
	}

	@Override public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Closes an open popup so it is not left anchored to a view from the old layout.
		if (popupHelper != null) {
			popupHelper.dismiss2();
		}
	}
}
