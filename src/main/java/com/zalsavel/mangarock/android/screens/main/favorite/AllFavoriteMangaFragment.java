/*
 * Shows the user's favorite manga as a grid and lets the user open, edit, reorder and act on
 * entries. Rows come from the library store in createCursorObservable, filtered by the current
 * query and by the sort and source-grouping choices kept in FilterPrefs. onCursorLoaded groups
 * them on the computation scheduler, and the result reaches onDataLoaded, which fills the adapter.
 * Reloads requested through reloadData go to the MangaListReloadListener set by the hosting pager
 * adapter. Long-press actions run through the shared MangaPopupMenu and FavoriteActionListener,
 * and the static handle* and refresh methods expose the private callbacks to code outside the
 * class.
 */
package com.zalsavel.mangarock.android.screens.main.favorite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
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
import java.util.List;

import unnamed.AdSettings;
import unnamed.AllFavoriteDismissListener;
import unnamed.ApiClient2;
import unnamed.ChapterDownloadHelper;
import unnamed.FavoriteErrorConsumer;
import unnamed.FavoriteListConsumer;
import unnamed.FavoriteMangaGrouper;
import unnamed.FavoriteSelectionConsumer;
import unnamed.FavoriteSelectionErrorConsumer;
import unnamed.FilterPrefs;
import unnamed.MangaGridAdapter;
import unnamed.MangaItem;
import unnamed.MangaPopupMenu;
import unnamed.NewChaptersAdapter;
import unnamed.ReaderLauncher;
import unnamed.SchedulerTransformers;
import rx.Observable;

public class AllFavoriteMangaFragment extends BaseMangaGridFragment {
    /**
     * Set by the host through setReloadListener; while it is null, reloadData does nothing.
     */
    private MangaListReloadListener mReloadListener;
    /**
     * Kept from onCreateOptionsMenu so that onPrepareOptionsMenu can enable or disable the edit
     * and reorder entries; it stays null until the menu is created.
     */
    protected MenuItem mEditMenuItem;
    protected MenuItem mReorderMenuItem;
    /**
     * Long-press popup for a single manga. It is rebuilt on each onCreateView with a
     * FavoriteActionListener bound to this fragment.
     */
    protected MangaPopupMenu mFavoriteManager;

    public AllFavoriteMangaFragment() {
        // Required empty public constructor
    }

    public static AllFavoriteMangaFragment newInstance() {
        return new AllFavoriteMangaFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mFavoriteManager = MangaPopupMenu.create(getContext());
        // The listener keeps the getContext() value from this moment, so popup actions use the
        // context the fragment had when its view was made.
        mFavoriteManager.setActionListener(new FavoriteActionListener(getContext(), this));

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // Both items stay disabled while there is no adapter or the adapter holds no items, so an
        // empty favorites list offers nothing to edit or reorder.
        if (mEditMenuItem != null) {
            mEditMenuItem.setEnabled(adapter != null && adapter.getItemCount() > 0);
        }
        if (mReorderMenuItem != null) {
            mReorderMenuItem.setEnabled(adapter != null && adapter.getItemCount() > 0);
        }
    }

    @Override
    protected void showEmptyState() {
        super.showEmptyState();
    }

    @Override
    public boolean hasSectionSidebar() {
        // A sidebar appears only when rows are grouped by source, or sorted by something other
        // than last read (2, as the reorder dialog stores it), and the adapter holds at least 3
        // items. For example, sort 0 with 5 items gives true, while sort 2 with no grouping gives
        // false whatever the count.
        return (FilterPrefs.isFavoritesGroupedBySources() || FilterPrefs.getFavoritesSortBy() != 2)
                && adapter != null && adapter.getItems() != null && adapter.getItems().size() >= 3;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.all_favorites, menu);
        // Either lookup may return null if the inflated menu lacks the id, which is why
        // onPrepareOptionsMenu checks both fields for null.
        mEditMenuItem = menu.findItem(R.id.action_edit);
        mReorderMenuItem = menu.findItem(R.id.action_reorder);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.action_edit:
                // create edit dialog
                final EditFavoriteDialogFragment editDialog = new EditFavoriteDialogFragment();
                editDialog.show(getFragmentManager(), "EditFavoriteDialogFragment");
                // The detach listener is built from this fragment, which ties the end of the edit
                // dialog back to this grid.
                editDialog.setOnDetachListener(AllFavoriteDismissListener.create(this));
                break;

            case R.id.action_reorder:
                // show reorder dialog
                showReorderDialog();
                break;

            default:
                // Any other item falls through to the superclass, and its answer is returned.
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    private void reloadWithSort() {
        // Re-issues the current query. createCursorObservable reads the sort and grouping
        // preferences afresh each time it is called.
        onQueryChanged(getQuery());
    }

    @Override
    protected Class<? extends Activity> getFilterActivity() {
        // Favorites have no filter screen, so null is returned.
        return null;
    }

    @Override
    protected void onItemClick(View view, Object item) {
        // Extras are given as alternating keys and values: manga_id holds the clicked item's id
        // and current_tab is set to 1.
        Serializable[] extra = {
                "manga_id", ((MangaGridAdapter.GridItem) item).getMangaId(),
                "current_tab", Integer.valueOf(1)
        };
        ((BaseFragment) getParentFragment()).startActivityForResultWithExtras(
                9002,
                FavoritedMangaInfoActivity.class,
                extra
        );
    }

    @Override
    protected void onItemLongClick(View view, Object item) {
        // Skipped when no popup exists yet, as before onCreateView has run.
        if (mFavoriteManager != null) {
            MangaGridAdapter.GridItem gridItem = (MangaGridAdapter.GridItem) item;
            // Anchors the popup at the pressed view for this manga's id; the chosen action comes
            // back through FavoriteActionListener.
            mFavoriteManager.showForMangaId(view, gridItem.getMangaId().intValue());
        }
    }

    @Override
    protected void reloadData() {
        // Reload is delegated to the host. In the favorites pager, the host syncs the library
        // store and then reloads both tabs.
        if (mReloadListener != null) {
            mReloadListener.onReloadRequested(this);
        }
    }

    @Override
    protected Observable<Cursor> createCursorObservable() {
        // Sort order, grouping and search text are read at call time, so each new subscription
        // reflects the current preferences.
        return ApiClient2.getInstance()
                .getLibraryStore()
                .queryByFlag(FilterPrefs.getFavoritesSortBy(), FilterPrefs.isFavoritesGroupedBySources(), getQuery());
    }

    @Override
    protected void onCursorLoaded(Cursor cursor) {
        // Grouping runs on the computation scheduler and is unsubscribed along with this
        // fragment's lifecycle. The success consumer receives the same cursor alongside the
        // grouped items.
        FavoriteMangaGrouper.loadGroups(getContext(), cursor)
            .compose(this.bindToLifecycle())
            .compose(SchedulerTransformers.computationTransformer())
            .subscribe(FavoriteListConsumer.create(this, cursor),
                    FavoriteErrorConsumer.create(this)
            );
    }

    private void onDataLoaded(final Cursor cursor, final List<MangaItem> gridItems) {
        // Ends a pull-to-refresh spinner if one is running, because a load has just finished.
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }

        // update adapter
        updateData(cursor, gridItems);
        // Loading is hidden only after the adapter has its new data. The saved scroll position is
        // then restored after a delay.
        hideLoading();
        restoreScrollPositionDelayed();
    }

    private void handleError(Throwable throwable) {
        // Grouping errors go to the superclass's onLoadError.
        onLoadError(throwable);
    }

    @Override
    protected View createEmptyView(ViewGroup parent) {
        // Inflated with parent for its layout parameters but not attached to it.
        return LayoutInflater.from(getContext()).inflate(R.layout.empty_favorites, parent, false);
    }

    @Override
    protected MangaGridAdapter createAdapter(Cursor cursor, List<MangaItem> gridItems) {
        // The adapter gets the cursor with the grouped items, the grid's span count and whether
        // sections are on. The last two arguments are the start and end of the favorites native ad
        // range.
        return new NewChaptersAdapter(getContext(), cursor, gridItems, spanCount, hasSections(),
                AdSettings.getFavoritesNativeRangeBegin(),
                AdSettings.getFavoritesNativeRangeEnd());
    }

    @Override
    public boolean hasSections() {
        // Sections follow whether favorites native ads are enabled, not the source-grouping
        // preference.
        return AdSettings.isFavoritesNativeEnabled();
    }

    // ----------------- reorder --------------------------------------------------

    private void showReorderDialog() {
        // Shown in the child fragment manager. Only a confirmed choice reloads this grid;
        // cancelling leaves the grid as it is.
        FavoriteReorderDialogFragment newFragment = FavoriteReorderDialogFragment.newInstance();
        newFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.AppDialog);
        newFragment.setReorderListener(new FavoriteReorderDialogFragment.ReorderListener() {
            @Override
            public void onReorderConfirmed() {
                // The dialog saves the new sort and grouping to FilterPrefs before it calls this,
                // so the reload queries with the new values.
                AllFavoriteMangaFragment.this.reload();
            }

            @Override
            public void onReorderCancelled() {

            }
        });
        newFragment.show(this.getChildFragmentManager(), "FavoriteReorderDialogFragment");
    }

    // --- public methods --------------------

    public void setReloadListener(MangaListReloadListener reloadListener) {
        this.mReloadListener = reloadListener;
    }

    @Override
    protected boolean isScreenTrackingEnabled() {
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mFavoriteManager != null) {
            // Any open popup is closed when the configuration changes.
            mFavoriteManager.dismiss2();
        }
    }

    @Override
    public void onActivityResult(
            int requestCode,
            int resultCode,
            Intent data
    ) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1005 reloads this grid here, and the parent fragment also refreshes both
        // tabs for the same code.
        if (requestCode == 1005) {
            reload();
        }
    }

    // --- lambda ---------------------------------------------------------------

    public static void refresh(AllFavoriteMangaFragment instance) {
        // Static entry point that forwards to reloadWithSort.
        instance.reloadWithSort();
    }

    public static void handleData(AllFavoriteMangaFragment instance, Cursor cursor, List<MangaItem> gridItems) {
        instance.onDataLoaded(cursor, gridItems);
    }

    public static void handleError(AllFavoriteMangaFragment instance, Throwable throwable) {
        instance.handleError(throwable);
    }

    // --- classes -----------------------------------------------------------------------------

    public static class FavoriteActionListener implements MangaPopupMenu.ActionListener {

        /**
         * Context captured when the popup was built. It is used to start the reader, start
         * downloads and reach the hosting activity.
         */
        private Context mContext;
        private AllFavoriteMangaFragment mFragment;

        public FavoriteActionListener(Context context, AllFavoriteMangaFragment fragment) {
            mContext = context;
            mFragment = fragment;
        }

        @Override
        public void toggleFavorite(Manga manga) {
            // do nothing
        }

        @Override
        public void toggleFavoriteById(int mangaId) {
            // Toggles the favorite state of this id on the IO scheduler.
            Observable observable = ApiClient2.getInstance().getLibraryStore()
                    .toggleFavorite(mangaId)
                    .compose(SchedulerTransformers.ioTransformer());
            // The subscription is bound to the activity's destroy event only when the context is a
            // BaseActivity; otherwise it runs unbound.
            if (mContext instanceof BaseActivity) {
                observable = observable.compose(((BaseActivity) mContext).bindUntilEvent(ActivityEvent.DESTROY));
            }
            observable.subscribe(FavoriteSelectionConsumer.create(this),
                    FavoriteSelectionErrorConsumer.create(this));
        }

        private void onFavoriteSaved(Boolean result) {
            // Acts only while the fragment is attached to an activity that is not finishing. The
            // Boolean result itself is not read.
            if (mFragment.getActivity() != null && !mFragment.getActivity().isFinishing()) {
                // A drawer activity recounts its favorites before the grid reloads.
                if (mContext instanceof BaseDrawerActivity) {
                    ((BaseDrawerActivity) mContext).loadFavoritesCount();
                }
                mFragment.reloadData();
            }
        }

        private void onFavoriteSaveFailed(Throwable throwable) {
            if (mFragment.getActivity() != null && !mFragment.getActivity().isFinishing()) {
                if (mContext instanceof BaseActivity) {
                    ((BaseActivity) mContext).showSnackbarById(R.string.toast_cannot_save_favorite_manga);
                }
                // The grid reloads after a failure too, just as it does after success.
                mFragment.reloadData();
            }
        }

        @Override
        public void readNow(Manga manga) {
            // do nothing
        }

        @Override
        public void readNowById(int mangaId) {
            // Opens the reader at the start of this manga.
            ReaderLauncher.startReaderFromStart(mContext, mangaId);
        }

        @Override
        public void download(Manga manga) {
            // do nothing...
        }

        @Override
        public void downloadById(int mangaId) {
            ChapterDownloadHelper.onDownloadClicked(mContext, mangaId);
        }

        public static void handleSaved(FavoriteActionListener instance, Boolean result) {
            instance.onFavoriteSaved(result);
        }

        public static void handleSaveFailed(FavoriteActionListener instance, Throwable throwable) {
            instance.onFavoriteSaveFailed(throwable);
        }
    }

    /**
     * Implemented by the pager adapter, which answers by syncing the library store and reloading
     * both tabs.
     */
    public interface MangaListReloadListener {
        void onReloadRequested(BaseMangaGridFragment fragment);
    }
}
