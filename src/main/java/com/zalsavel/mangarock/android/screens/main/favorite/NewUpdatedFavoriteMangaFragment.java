/*
 * Shows the "new updates" section of the favorites screen as a grid of library rows from the
 * library store's queryByAuthor for the current query. After each load the grid gets a single
 * header item carrying the row count, and the count is also passed to the owning FragmentCallback.
 * Reloads are not done here but handed to that owner, including after a favorite toggle from the
 * long-press popup menu. FavoriteActionListener carries out popup actions: it toggles favorites in
 * the background, opens the reader, starts downloads, and then refreshes the drawer count and the
 * grid.
 */
package com.zalsavel.mangarock.android.screens.main.favorite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.trello.rxlifecycle.ActivityEvent;
import com.zalsavel.mangarock.android.app.R;
import com.zalsavel.mangarock.android.lib.model.Manga;
import com.zalsavel.mangarock.android.screens.BaseActivity;
import com.zalsavel.mangarock.android.screens.BaseDrawerActivity;
import com.zalsavel.mangarock.android.screens.BaseFragment;
import com.zalsavel.mangarock.android.screens._base.fragment.BaseMangaGridFragment;
import com.zalsavel.mangarock.android.screens.manga_info.FavoritedMangaInfoActivity;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

import unnamed.AdSettings;
import unnamed.ApiClient2;
import unnamed.ChapterBadgeAdapter;
import unnamed.ChapterDownloadHelper;
import unnamed.MangaGridAdapter;
import unnamed.MangaItem;
import unnamed.MangaPopupMenu;
import unnamed.NewUpdatedFavoriteBooleanConsumer;
import unnamed.NewUpdatedFavoriteErrorConsumer;
import unnamed.ReaderLauncher;
import unnamed.SchedulerTransformers;
import rx.Observable;

public class NewUpdatedFavoriteMangaFragment extends BaseMangaGridFragment {
    /**
     * Popup menu helper for long-pressed tiles. It is created in onCreateView, so it is null
     * before the view exists, which is why the long-click and configuration handlers check it.
     */
    protected MangaPopupMenu favoriteHelper;
    /**
     * Owner callback for reload requests and item counts. It is cleared in onDestroy, and every
     * use checks it for null.
     */
    private FragmentCallback listener;

    public static NewUpdatedFavoriteMangaFragment newInstance() {
        NewUpdatedFavoriteMangaFragment fragment = new NewUpdatedFavoriteMangaFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The helper and its action listener are set up before the base class builds the view, so
        // they are ready by the time any tile can be long-pressed.
        this.favoriteHelper = MangaPopupMenu.create(getContext());
        this.favoriteHelper.setActionListener(new FavoriteActionListener(getContext(), this));
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // The callback is dropped first, so any reload or count event after destruction reaches no
        // owner.
        setListener(null);

        super.onDestroy();
    }

    @Override
    protected Class<? extends Activity> getFilterActivity() {
        return null;
    }

    @Override
    protected void onItemClick(View v, Object item) {
        MangaGridAdapter.GridItem gridItem = (MangaGridAdapter.GridItem) item;
        BaseFragment parentFragment = (BaseFragment) getParentFragment();
        // Opens the favorite info screen through the parent fragment, which must be a
        // BaseFragment, with request code 9002. The extras array alternates key and value:
        // manga_id with the tile's id, then current_tab with 1.
        parentFragment.startActivityForResultWithExtras(9002, FavoritedMangaInfoActivity.class,
                new Serializable[]{"manga_id", gridItem.getMangaId(), "current_tab", Integer.valueOf(1)});
    }

    @Override
    protected void onItemLongClick(View v, Object item) {
        if (this.favoriteHelper == null) {
            return;
        }

        MangaGridAdapter.GridItem gridItem = (MangaGridAdapter.GridItem) item;
		favoriteHelper.showForMangaId(v, gridItem.getMangaId().intValue());
	}

	@Override
	protected void reloadData() {
		// This fragment does not reload itself; it asks the owner to, and with no owner set the
		// request is silently dropped.
		if (listener != null)
			listener.onReloadRequested(this);
	}

	@Override
    protected Observable<Cursor> createCursorObservable() {
        // Rows come from the library store's queryByAuthor, filtered by the base class's current
        // query text.
        return ApiClient2.getInstance().getLibraryStore().queryByAuthor(getQuery());
	}

    @Override
    protected void onCursorLoaded(Cursor cursor) {
        // The order matters: the header list and cursor go to the adapter first, then the owner
        // hears the new count, and only then is the saved scroll position restored, once the grid
        // holds its rows.
        List<MangaItem> dataList = handleCursor(cursor);
        updateData(cursor, dataList);

        if (listener != null)
            listener.onCountChanged(this, cursor.getCount());

        restoreScrollPositionDelayed();
    }

    @Override
    protected View createEmptyView(ViewGroup parent) {
        return LayoutInflater.from(getContext()).inflate(R.layout.empty_favorite_new_update, parent, false);
    }

    @Override
    protected MangaGridAdapter createAdapter(Cursor cursor, List<MangaItem> dataList) {
        // The adapter gets the span count, the sections flag and the ad range from AdSettings, so
        // turning on favorites native ads also turns on section headers through hasSections.
        return new ChapterBadgeAdapter(getContext(), cursor, dataList, spanCount, hasSections(),
                AdSettings.getFavoritesNativeRangeBegin(), AdSettings.getFavoritesNativeRangeEnd());
    }

    @Override
    public boolean hasSections() {
        return AdSettings.isFavoritesNativeEnabled();
    }

    // Builds the single section header holding the number of new updates
    private List<MangaItem> handleCursor(Cursor cursor) {
        MangaItem manga = new MangaItem();
        // The row count serves both as the header's id and as the format argument. For a cursor of
        // 7 rows, the header has id 7 and a title formatted with 7.
        manga.id = cursor.getCount();
        manga.title = getString(R.string.fmt_section_new_updated, manga.id);

        // The list always has one element, even when the cursor is empty and the count is 0.
        return Arrays.asList(manga);
    }

	public void setListener(FragmentCallback listener) {
        this.listener = listener;
    }

    /**
     * Handles popup menu actions for this grid. It keeps the context to launch screens and the
     * fragment to refresh it after a favorite change.
     */
    public static class FavoriteActionListener implements MangaPopupMenu.ActionListener {
        private Context context;
        private NewUpdatedFavoriteMangaFragment fragment;

        public FavoriteActionListener(Context context, NewUpdatedFavoriteMangaFragment fragment) {
            this.context = context;
            this.fragment = fragment;
        }

        @Override
        public void toggleFavorite(Manga manga) {

        }

        @Override
        public void toggleFavoriteById(int mangaId) {
            // The toggle runs with the IO scheduler setup. When the context is a BaseActivity, the
            // stream is cut off at that activity's DESTROY event, so no result arrives after it.
            Observable observable = ApiClient2.getInstance().getLibraryStore().toggleFavorite(mangaId)
                    .compose(SchedulerTransformers.ioTransformer());
            if (context instanceof BaseActivity) {
                observable = observable.compose(((BaseActivity) context).bindUntilEvent(ActivityEvent.DESTROY));
            }
            observable.subscribe(NewUpdatedFavoriteBooleanConsumer.create(this), NewUpdatedFavoriteErrorConsumer.create(this));
        }

        private void onFavoriteSaved(Boolean addedToFavorite) {
            // All work is skipped once the fragment has no activity or its activity is finishing,
            // because the drawer and the grid are going away.
            if (fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
                return;
            }
            // Whether the manga was added or removed, the drawer's favorite count is reloaded and
            // the grid is refreshed through reloadData.
            if (context instanceof BaseDrawerActivity) {
                ((BaseDrawerActivity) context).loadFavoritesCount();
            }

            fragment.reloadData();
        }

        private void onFavoriteSaveError(Throwable e) {
            if (fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
                return;
            }
            // On failure the user sees a snackbar, and the grid still reloads so it matches what
            // is stored.
            if (context instanceof BaseActivity) {
                ((BaseActivity) context).showSnackbarById(R.string.toast_cannot_save_favorite_manga);
            }

            fragment.reloadData();
        }

        @Override
        public void readNow(Manga manga) {

        }

        @Override
        public void readNowById(int mangaId) {
            // Opens the reader at the start of the manga with this id.
            ReaderLauncher.startReaderFromStart(context, mangaId);
        }

        @Override
        public void download(Manga manga) {

        }

        @Override
        public void downloadById(int mangaId) {
            ChapterDownloadHelper.onDownloadClicked(context, mangaId);
        }

        /**
         * Static entry points that let code outside this class call the private success and error
         * handlers.
         */
        public static void forwardSaved(FavoriteActionListener favoriteActionListener, Boolean favorited) {
            favoriteActionListener.onFavoriteSaved(favorited);
        }

        public static void forwardSaveError(FavoriteActionListener favoriteActionListener, Throwable throwable) {
            favoriteActionListener.onFavoriteSaveError(throwable);
        }
    }

    /**
     * Implemented by the owner of this fragment. The owner performs reloads on request and
     * receives the row count after each load.
     */
    public interface FragmentCallback {
        void onReloadRequested(BaseMangaGridFragment fragment);

        void onCountChanged(BaseMangaGridFragment fragment, int count);
    }

    @Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

        if (favoriteHelper == null) {
            return;
        }

		// On a configuration change the popup helper gets dismiss2. This is skipped when
		// onCreateView has not yet created the helper.
		favoriteHelper.dismiss2();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 1005 triggers a reload here; any other result gets only the base
        // handling.
        if (requestCode == 1005) {
            reload();
        }
    }
}
