/*
 * Base fragment that shows one manga's chapters in a RecyclerView, with pull-to-refresh, a
 * fast-scroll side bar, loading, error and empty views, and an options menu. onCreate reads the
 * manga id and the new-indicator flag from the arguments, and onCreateView builds the adapter and
 * wires the views. loadData subscribes to the subclass's createLoader Observable, and results come
 * back to onDataLoaded or onLoadError, which call the subclass's bindCursor and switch view
 * visibility. The first load waits for both enableOptionsMenu and the first onResume, whichever
 * comes last. Refresh and menu actions go to the host activity, which must implement
 * ChapterListListener.
 */
package com.zalsavel.mangarock.android.screens.manga_info.chapter._base;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalsavel.mangarock.android.app.R;
import com.zalsavel.mangarock.android.screens.BaseFragment;
import com.zalsavel.mangarock.android.screens._base.adapter.BaseChapterAdapter;
import com.zalsavel.mangarock.android.views.SectionIndexerSideBar;

import java.util.Collection;

import unnamed.NetworkChecker;
import unnamed.AdSettings;
import unnamed.ApiClient2;
import unnamed.ReaderLauncher;
import unnamed.ChapterListListener;
import unnamed.ChapterListAdapter;
import unnamed.ChapterListClickListener;
import unnamed.MenuToggleConsumer;
import unnamed.ChapterLoadErrorConsumer;
import unnamed.ChapterCursorConsumer;
import unnamed.ChapterErrorConsumer;
import unnamed.SchedulerTransformers;
import unnamed.Logger;
import rx.Observable;

public abstract class BaseCatalogChapterListFragment extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener,
        BaseChapterAdapter.ClickListener<Integer>, SectionIndexerSideBar.FastScrollListener {
    /**
     * Shared by every instance; used for load errors and for options-menu errors.
     */
    private static final Logger logger = Logger.builder()
            .build();
    /**
     * Read from the "manga-id" argument and passed to the reader and to every host callback.
     */
    public int mangaId;
    public boolean showNewIndicator;
    @Bind(R.id.loading) protected ProgressBar mLoadingView;
    @Bind(R.id.error_container) protected ViewGroup mNoConnectionContainer;
    @Bind(R.id.no_item_container) FrameLayout mNoItemContainer;
    @Bind(R.id.recycler_view) protected RecyclerView mRecyclerView;
    @Bind(R.id.section_sidebar) protected SectionIndexerSideBar mSectionIndexerSideBar;
    @Bind(R.id.swipe_refresh_layout) protected SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Together with optionsMenuEnabled, decides whether the first load happens in onResume or in
     * enableOptionsMenu.
     */
    private boolean firstResume = true;
    private boolean optionsMenuEnabled = false;
    /**
     * Runs on every adapter data change, so the side bar and the adapter's section indexing follow
     * the current sections. It is registered in onCreateView and unregistered in onDestroyView.
     */
    protected RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            BaseCatalogChapterListFragment.this.updateSectionSidebar();
            if (BaseCatalogChapterListFragment.this.adapter != null) {
                BaseCatalogChapterListFragment.this.adapter.setSectionIndexEnabled(BaseCatalogChapterListFragment.this.hasEnoughSections());
            }
        }
    };
    protected BaseChapterAdapter<Integer> adapter;
    private View emptyStateView;
    /**
     * Set in onAttach; stays null before attach, which is why onOptionsItemSelected and onRefresh
     * check it.
     */
    private ChapterListListener callbacks;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The fragment must be created with arguments, or this dereference fails; a missing
        // "manga-id" reads as 0.
        Bundle args = getArguments();
        showNewIndicator = args.getBoolean("show-new-indicator", false);
        mangaId = args.getInt("manga-id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             final ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_manga_info_tab_chapters, container, false);
        // Must run before the adapter setup below, which uses the bound views.
        ButterKnife.bind(this, view);
        adapter = createAdapter();
        adapter.setShowNewIndicator(showNewIndicator);
        adapter.setClickListener(this);
        adapter.setNewestFirst(true);
        // Registered before setAdapter, so the first data change already updates the side bar.
        adapter.registerAdapterDataObserver(dataObserver);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // getDimension returns pixels as a float; the cast truncates, for example 64.8 becomes 64.
        mSwipeRefreshLayout.setDistanceToTriggerSync(
                (int) getResources().getDimension(R.dimen.swipe_refresh_distance));
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // The retry button must sit inside the error container, or findViewById returns null and
        // this line throws.
        mNoConnectionContainer
                .findViewById(R.id.btn_try_again).setOnClickListener(ChapterListClickListener.create(this));
        return view;
    }

    /**
     * Does not reload by itself; asks the host through onSelectionChanged. Reached through
     * dispatchRetry.
     */
    private void onRetryClicked(View view) {
        callbacks.onSelectionChanged();
    }

    @Override
    public void onDestroyView() {
        // Null when onCreateView never ran. The adapter's data is cleared and the observer removed
        // so neither outlives the views.
        if (adapter != null) {
            adapter.swapCursorAndSections(null, null);
            adapter.unregisterAdapterDataObserver(dataObserver);
        }
        super.onDestroyView();
    }

    /**
     * Default adapter that starts with no cursor and no sections; subclasses may override. Its
     * order comes from isDescending.
     */
    protected BaseChapterAdapter<Integer> createAdapter() {
        return new ChapterListAdapter(getContext(), null, null,
                isDescending(),
                AdSettings.getMangaInfoChapterListNativeRangeBegin(),
                AdSettings.getMangaInfoChapterListNativeRangeEnd(),
                false,
                showNewIndicator, null);
    }

    /**
     * Descending order follows the manga-info native list flag in AdSettings; subclasses can
     * override.
     */
    protected boolean isDescending() {
        return AdSettings.isMangaInfoChapterListNativeEnabled();
    }

    /**
     * Shows the side bar and uses the adapter as its section indexer only when hasEnoughSections
     * holds; otherwise hides it and clears the list's padding.
     */
    private void updateSectionSidebar() {
        if (hasEnoughSections() && adapter != null) {
            mSectionIndexerSideBar.setVisibility(View.VISIBLE);
            mSectionIndexerSideBar.setOnFastScroll(this);
            mSectionIndexerSideBar.setSectionIndexer(adapter);
        } else {
            mSectionIndexerSideBar.setVisibility(View.GONE);
            mRecyclerView.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * Needs more than two sections: three give true, two or a null list give false.
     */
    protected boolean hasEnoughSections() {
        return adapter != null && adapter.getSections() != null && adapter
                .getSections().size() > 2;
    }

    /**
     * Fails fast when the host does not implement ChapterListListener, so callbacks is non-null
     * once attached.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (!(getActivity() instanceof ChapterListListener)) {
            throw new IllegalArgumentException(
                    getClass().getName() + " must be attached to an instance of " +
                            ChapterListListener.class.getName());
        }
        callbacks = (ChapterListListener) getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Data is loaded on the first resume only if the menu was already enabled;
        // otherwise enableOptionsMenu() triggers the load later.
        if (firstResume && optionsMenuEnabled) {
            loadData();
        }
        firstResume = false;
    }

    @Override
    public void onItemClick(
            View view,
            BaseChapterAdapter.ChapterItem<Integer> item,
            int position
    ) {
        // The item value is the chapter id; the reader opens that chapter of this manga.
        ReaderLauncher.startReaderAtChapterId(getContext(), mangaId, item.getItem());
    }

    @Override
    public void onPrepareOptionsMenu(final Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The favorite lookup runs through the io transformer and is bound to the fragment's
        // lifecycle, so a result arriving after the fragment ends is not delivered.
        ApiClient2.getInstance().getLibraryStore()
                .isFavorite(mangaId)
                .compose(bindToLifecycle())
                .compose(SchedulerTransformers.ioTransformer())
                .subscribe(MenuToggleConsumer.create(menu), ChapterLoadErrorConsumer.create());
    }

    /**
     * true shows the "unfavorite" title, false shows "favorite". The item is absent when the menu
     * was not inflated, hence the null check.
     */
    private static void setFavoriteTitle(Menu menu, Boolean favorite) {
        MenuItem item = menu.findItem(R.id.action_favorite);
        if (item != null) {
            item.setTitle(favorite ? R.string.menu_unfavorite : R.string.menu_favorite);
        }
    }

    private static void logError(Throwable error) {
        logger.error(error, "prepare option menu error");
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Until enableOptionsMenu is called, no items are added.
        if (optionsMenuEnabled) {
            inflater.inflate(R.menu.manga_info_tab_chapters, menu);
        }
    }

    /**
     * Returns false before attach so the event can be handled elsewhere. Each known id maps to one
     * host callback, and unknown ids fall through to super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        if (callbacks == null) {
            handled = false;
        } else {
            handled = true;
            int id = item.getItemId();
            if (id == R.id.action_refresh) {
                callbacks.onSelectionCleared();
            } else if (id == R.id.action_download) {
                callbacks.onItemRead(mangaId);
            } else if (id == R.id.action_mark_as) {
                callbacks.onItemDeleted(mangaId);
            } else if (id == R.id.action_favorite) {
                callbacks.onItemChecked(mangaId, true);
            } else if (id == R.id.action_delete) {
                callbacks.onSelectionStarted();
            } else {
                handled = super.onOptionsItemSelected(item);
            }
        }
        return handled;
    }

    /**
     * Pull-to-refresh does not load here; it tells the host through onSelectionCleared, the same
     * call as the refresh menu item.
     */
    @Override
    public void onRefresh() {
        if (callbacks != null) {
            callbacks.onSelectionCleared();
        }
    }

    public void reloadChapters() {
        loadData();
    }

    /**
     * showLoading hides the list first. Subscription is bound to the lifecycle and runs through
     * the io transformer, and results arrive through the consumers built from this fragment.
     */
    protected void loadData() {
        showLoading();
        createLoader()
                .compose(bindToLifecycle())
                .compose(SchedulerTransformers.ioTransformer())
                .subscribe(ChapterCursorConsumer.create(this), ChapterErrorConsumer.create(this));
    }

    private void onDataLoaded(Cursor cursor) {
        // Drops results that come in after the activity is gone or finishing, so no views are
        // touched then.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // An empty or null cursor still goes to bindCursor below, so bindCursor must accept null.
        if (cursor == null || cursor.getCount() == 0) {
            showEmptyState();
        }
        bindCursor(cursor);
        // Both spinners stop and the list comes back, while the error and no-item containers are
        // hidden, whatever the cursor held.
        if (mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
        mRecyclerView.setVisibility(View.VISIBLE);
        mSwipeRefreshLayout.setVisibility(View.VISIBLE);
        mSwipeRefreshLayout.setRefreshing(false);
        mNoConnectionContainer.setVisibility(View.GONE);
        mNoItemContainer.setVisibility(View.GONE);
        hideLoading();
    }

    private void onLoadError(Throwable error) {
        logger.error(error, "loadData");
        // The list that showLoading() hid comes back, unless the error container replaces it.
        mSwipeRefreshLayout.setVisibility(View.VISIBLE);
        showNoConnection(error);
        hideLoading();
        mSwipeRefreshLayout.setRefreshing(false);
    }

    protected void showNoConnection(Throwable error) {
        // The error container appears only when the network is unavailable. Other errors only end
        // the loading indicators and leave the list shown.
        if (!NetworkChecker.isNetworkAvailable()) {
            mNoConnectionContainer.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
            mNoItemContainer.setVisibility(View.GONE);
            mSwipeRefreshLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The empty view is created and added to the error container only once; later calls reuse it.
     * With the default createEmptyView nothing is added.
     */
    protected void showEmptyState() {
        if (emptyStateView == null) {
            emptyStateView = createEmptyView();
            if (emptyStateView != null) {
                FrameLayout.LayoutParams layoutParams =
                        new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT);
                emptyStateView.setLayoutParams(layoutParams);
                mNoConnectionContainer.addView(emptyStateView);
            }
        }
        mNoConnectionContainer.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
        mNoConnectionContainer.setVisibility(View.GONE);
    }

    /**
     * Hook for subclasses that need an empty-state view; null means none.
     */
    protected View createEmptyView() {
        return null;
    }

    /**
     * Hides the whole swipe layout; onDataLoaded and onLoadError make it visible again.
     */
    protected void showLoading() {
        mLoadingView.setVisibility(View.VISIBLE);
        mSwipeRefreshLayout.setVisibility(View.GONE);
    }

    protected void hideLoading() {
        mLoadingView.setVisibility(View.GONE);
    }

    /**
     * Needs the adapter from onCreateView; the swipe layout check covers calls after unbinding.
     */
    public void setData(Cursor cursor) {
        adapter.changeCursor(cursor);
        adapter.notifyDataSetChanged();
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Needs the adapter from onCreateView; the highlighted chapter ids apply on the next redraw.
     */
    public void setSelection(Collection<Integer> highlightedItems) {
        adapter.setHighlightedItems(highlightedItems);
        adapter.notifyDataSetChanged();
    }

    /**
     * Called before the first resume, it only sets the flag and onResume loads; called after, it
     * loads at once.
     */
    public void enableOptionsMenu() {
        this.optionsMenuEnabled = true;
        if (!firstResume) {
            loadData();
        }
    }

    public void setRefreshing(boolean refreshing) {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(refreshing);
        }
    }

    /**
     * Swipe refresh is off while the side bar is dragged, so the drag cannot start a refresh;
     * onScrollEnd turns it back on.
     */
    @Override
    public void onScrollStart() {
        mSwipeRefreshLayout.setEnabled(false);
    }

    /**
     * y is used as the adapter position and scrolled to the top with offset 0; the cast relies on
     * the LinearLayoutManager set in onCreateView.
     */
    @Override
    public void onScroll(int ignoreX, int y, float ignoreXPercentage, float
            ignoreYPercentage) {
        ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(y, 0);
    }

    @Override
    public void onScrollEnd() {
        mSwipeRefreshLayout.setEnabled(true);
    }

    // Entry points used by the callback classes created above.
    public static void updateFavoriteMenuItem(Menu m, Boolean favorite) {
        setFavoriteTitle(m, favorite);
    }

    public static void dispatchCursor(BaseCatalogChapterListFragment baseCatalogChapterListFragment,
                                      Cursor cursor) {
        baseCatalogChapterListFragment.onDataLoaded(cursor);
    }

    public static void dispatchRetry(BaseCatalogChapterListFragment baseCatalogChapterListFragment, View view) {
        baseCatalogChapterListFragment.onRetryClicked(view);
    }

    public static void dispatchError(BaseCatalogChapterListFragment baseCatalogChapterListFragment,
                                     Throwable error) {
        baseCatalogChapterListFragment.onLoadError(error);
    }

    public static void reportError(Throwable error) {
        logError(error);
    }

    /**
     * Subclasses push the loaded cursor into the adapter; it may be null or empty.
     */
    protected abstract void bindCursor(Cursor cursor);

    /**
     * Subscribed anew on every loadData call, so each call should give a fresh load.
     */
    protected abstract Observable<Cursor> createLoader();
}
