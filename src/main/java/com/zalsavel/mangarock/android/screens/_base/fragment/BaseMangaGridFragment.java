/*
 * Base fragment that shows a cursor-backed grid of manga items and switches between a loading
 * spinner, the grid, an empty state, a no-search-result state and an error state. onResume calls
 * loadManga while dataLoaded is false; loadManga shows a blank adapter, subscribes to the
 * subclass's createCursorObservable, and routes the result to handleCursor, which hands it to
 * onCursorLoaded, or to handleError. updateData builds or swaps the MangaGridAdapter and picks the
 * visible state. Search text is debounced through FragmentHandler before it triggers reload, and
 * the sidebar, section header and swipe refresh follow the adapter through its data observer and
 * the scroll listeners. Optional containers sit in ViewStubs and are inflated on first use.
 */
package com.zalsavel.mangarock.android.screens._base.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalsavel.mangarock.android.app.App;
import com.zalsavel.mangarock.android.app.R;
import com.zalsavel.mangarock.android.screens.BaseActivity;
import com.zalsavel.mangarock.android.screens.BaseFragment;
import com.zalsavel.mangarock.android.screens._shared.RecentSearchView;
import com.zalsavel.mangarock.android.views.SectionIndexerSideBar;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.AppSettings;
import unnamed.DebugLog;
import unnamed.FilterPrefs;
import unnamed.GridSpacingItemDecoration;
import unnamed.MangaGridAdapter;
import unnamed.MangaItem;
import unnamed.NetworkChecker;
import unnamed.SchedulerTransformers;
import unnamed.ViewActionListener;
import rx.Observable;

/**
 * Implements the sidebar's fast-scroll callbacks, so dragging the index jumps the grid and pauses
 * swipe refresh.
 */
public abstract class BaseMangaGridFragment extends BaseFragment implements SectionIndexerSideBar.FastScrollListener {

    @Bind(R.id.header) protected TextView mSectionHeader;
    /**
     * Package-visible so BaseMangaGridFragment$$ViewBinder can assign it.
     */
    @Bind(R.id.grid_view) RecyclerView mRecyclerView;
    @Bind(R.id.swipe_refresh_layout) public SwipeRefreshLayout mRefreshLayout;
    @Bind(R.id.loading) protected ProgressBar mLoadingView;
    /**
     * Outlives the view: onDestroyView only empties it, and onCreateView re-registers the data
     * observer on it when the view is rebuilt.
     */
    public MangaGridAdapter adapter;
    /**
     * Set true once a cursor has been handled; onDestroyView resets it so the next onResume loads
     * again.
     */
    protected AtomicBoolean dataLoaded = new AtomicBoolean();
    /**
     * Pixel offset that restoreScrollPosition scrolls by; it is filled from scrollY on pause or
     * from the saved bundle, and it is zeroed on swipe refresh.
     */
    private int savedScrollTop = 0;
    /**
     * Current vertical scroll offset of the grid in pixels, saved under "last-top" in
     * onSaveInstanceState.
     */
    private int scrollY = 0;
    /**
     * Created lazily inside noItemContainer by inflateNoItemView; it stays null when
     * createEmptyView returns null.
     */
    View emptyView;
    View emptySearchView;
    public RecentSearchView recentSearchView;
    /** Container for the empty-state view */
    protected FrameLayout noItemContainer;
    /**
     * Container for the no-search-result view, inflated from its ViewStub by
     * ensureNoSearchContainer.
     */
    protected FrameLayout noSearchContainer;
    /** Container for views in error state. Will show error message and try again button */
    protected ViewGroup errorContainer;
    /** Icon of error_message displayed to user */
    protected ImageView errorIcon;
    /** Text of error_message, describe briefly what happened to user */
    protected TextView errorText;
    /**
     * The filter banner and its text stay null until applyFilterInfo first inflates them from
     * their stub.
     */
    protected View filterInfoContainer;
    protected TextView filterInfoText;
    /**
     * Created in onCreate; it carries debounced query text as messages with what 0.
     */
    @SuppressWarnings("NullableProblems") protected FragmentHandler handler;
    @Bind(R.id.section_sidebar) protected SectionIndexerSideBar mSectionIndexerSideBar;
    /**
     * Null until onCreateOptionsMenu runs, so every use goes through a null check.
     */
    protected MenuItem filterMenuItem;
    /**
     * Visibility of each menu item by index, captured when the search view expands and replayed
     * when it collapses.
     */
    protected List<Boolean> menuVisibilityStates;
    /**
     * Query the current data was loaded for. It is null when no search is active, and only then
     * does swipe refresh get re-enabled.
     */
    public String searchQuery;
    /**
     * Raw text of the search box as typed; it is set to an empty string when the search view
     * collapses.
     */
    public String currentQuery;
    public MenuItem searchMenuItem;
    // current span count of the grid
    public int spanCount;
    /**
     * Last orientation seen, so that onConfigurationChanged rebuilds the grid only when the
     * orientation actually changes.
     */
    private int orientation;
    private GridSpacingItemDecoration itemDecoration;


    /**
     * Source of the grid data, subscribed to again by loadManga on each load or reload.
     */
    protected abstract Observable<Cursor> createCursorObservable();


    /**
     * Receives a cursor only while the activity exists and is not finishing; otherwise
     * handleCursor closes the cursor itself.
     */
    protected abstract void onCursorLoaded(Cursor cursor);


    /** Create an instance of {@link MangaGridAdapter} to be used */
    protected abstract MangaGridAdapter createAdapter(Cursor cursor, List<MangaItem> list);

    /**
     * Called on swipe refresh, after the saved scroll offset has been reset.
     */
    protected abstract void reloadData();

    /**
     * Read at the start of loadManga to switch the adapter's section mode.
     */
    public abstract boolean hasSections();

    /** Click event on item. For subclass to override */
    protected abstract void onItemClick(View anchor, Object data);

    /** Long Click event on item. For subclass to override */
    protected abstract void onItemLongClick(View anchor, Object data);

    /** Override this and provide an activity to launch to manage filters */
    protected abstract Class<? extends Activity> getFilterActivity();

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written under the same key that onViewStateRestored reads back into savedScrollTop.
        outState.putInt("last-top", scrollY);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // The bundle is null on first creation, so the offset stays 0.
        if (savedInstanceState != null) {
            this.savedScrollTop = savedInstanceState.getInt("last-top", 0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu to be called, which creates the search and filter items.
        setHasOptionsMenu(true);
        // Created once per fragment instance rather than per view.
        handler = new FragmentHandler(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View page = inflater.inflate(R.layout.frag_manga_grid, container, false);
        // Fills the @Bind fields before setupGrid and setupRefreshLayout use them.
        ButterKnife.bind(this, page);
        // The scroll offset is counted from zero for each new view, because the new list starts at
        // the top.
        scrollY = 0;
        // An adapter kept from an earlier view gets its observer back here, balancing the
        // unregister in onDestroyView.
        if (adapter != null) {
            adapter.registerAdapterDataObserver(dataObserver);
        }
        setupGrid();
        setupRefreshLayout();
        // Starts in the loading state; the spinner stays until handleCursor or handleError hides
        // it.
        showLoading();

        return page;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPause copies the scroll offset into savedScrollTop.
        updateSearchQuery();
        // Skips the load when returning to a view whose data is already shown.
        if (!dataLoaded.get()) {
            loadManga();
        }
    }

    @Override
    public void onPause() {
        // Copies the offset before pausing, so a later restoreScrollPosition returns to it.
        savedScrollTop = scrollY;
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        if (adapter != null) {
            // Passes null data to the adapter before detaching its observer; the adapter object
            // itself is kept for the next view.
            adapter.swapData((Cursor) null, null);
            adapter.unregisterAdapterDataObserver(dataObserver);
        }
        // Forces onResume to load again once a new view is created.
        dataLoaded.set(false);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (adapter != null) {
            adapter.swapData((Cursor) null, null);
        }
        // Stored filter choices are reset when the fragment is destroyed.
        FilterPrefs.resetAllFilters();
        super.onDestroy();
    }

    private void setupGrid() {
        // Remembered so onConfigurationChanged can tell an orientation change from other changes.
        orientation = App.getContext().getResources().getConfiguration().orientation;
        spanCount = getColumnCount();
        final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), spanCount);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Header, footer and section rows take the whole row, and every other item takes
                // one column. For example, with spanCount 3 a section row spans 3 and a manga cell
                // spans 1.
                return (adapter != null && (adapter.isHeader(position)
                        || adapter.isFooter(position)
                        || adapter.isSection(position))) ? spanCount : 1;
            }
        });

        itemDecoration = new GridSpacingItemDecoration();
        // The decoration uses the same column count and screen width as the layout manager, so the
        // spacing matches the columns.
        itemDecoration.setup(
                getColumnCount(),
                getResources().getDisplayMetrics().widthPixels,
                getResources().getDimensionPixelSize(R.dimen.thumb_item_spacing)
        );
        mRecyclerView.addItemDecoration(itemDecoration);
        mRecyclerView.setLayoutManager(layoutManager);
        // Caps recycled views of adapter view type -2 at the column count times
        // getVisibleRowCount. For example, 3 columns × 7 rows allows 21.
        mRecyclerView.getRecycledViewPool().setMaxRecycledViews(-2, getColumnCount() * getVisibleRowCount());

        //handle scroll listener and section header for different sdk version
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mRecyclerView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                int lastPosition = -1;

                @Override
                public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    updateSectionHeader(layoutManager, lastPosition);
                    BaseMangaGridFragment.this.scrollY = mRecyclerView.computeVerticalScrollOffset();
                }
            });
        } else {
            mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                int lastPosition = -1;

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    lastPosition = updateSectionHeader(layoutManager, lastPosition);
                    scrollY += dy;
                }
            });
        }
        // Shows or hides the sidebar for the current adapter; with no adapter yet, the sidebar
        // stays hidden.
        updateSideBar(true);
    }

    /**
     * Shows the sidebar only when the subclass opts in and an adapter exists to act as its section
     * indexer. The grid gets right padding while the sidebar shows and loses it when the sidebar
     * is hidden.
     */
    private void updateSideBar(boolean reset) {
        if (hasSectionSidebar() && adapter != null) {
            mSectionIndexerSideBar.setVisibility(View.VISIBLE);
            mSectionIndexerSideBar.setOnFastScroll(BaseMangaGridFragment.this);
            mRecyclerView.setPadding(0, 0, getResources().getDimensionPixelOffset(R.dimen.common_margin_16dp), 0);
            mSectionIndexerSideBar.setSectionIndexer(adapter);
        } else {
            mSectionIndexerSideBar.setVisibility(View.GONE);
            mRecyclerView.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * A ViewStub is replaced by its layout once inflated, so later calls find no stub and keep the
     * fields set on the first call.
     */
    private void inflateFilterInfo() {
        View view = getView();
        if (view != null) {
            ViewStub stub = (ViewStub) view.findViewById(R.id.stub_filter_info_container);
            if (stub != null) {
                View page = stub.inflate();
                filterInfoContainer = ButterKnife.findById(page, R.id.filter_info_container);
                filterInfoText = (TextView) ButterKnife.findById(page, R.id.txt_filter_info);
                filterInfoContainer.findViewById(R.id.btn_filter_clear).setOnClickListener(this::hideFilterInfo);
            }
        }
    }

    /** @param view view clicked. Not used but required by {@link View.OnClickListener} */
    private void hideFilterInfo(View view) {
        filterInfoContainer.setVisibility(View.GONE);
        filterInfoText.setText("");
        // Clears the stored filters before the reload, so the new load runs without them.
        FilterPrefs.resetAllFilters();
        setFilterIcon(R.drawable.selector_ic_filter_border);
        reload();
    }

    public void applyFilterInfo(String text) {
        // Does nothing for empty text before the banner exists, so the stub is only inflated when
        // there is a filter to show or a banner to hide. For example, applyFilterInfo("") on a
        // fresh fragment leaves the stub alone, while a non-empty text inflates and shows the
        // banner.
        if (filterInfoContainer != null || !TextUtils.isEmpty(text)) {
            inflateFilterInfo();
            if (TextUtils.isEmpty(text)) {
                filterInfoText.setText("");
                filterInfoContainer.setVisibility(View.GONE);
                setFilterIcon(R.drawable.selector_ic_filter_border);
            } else {
                filterInfoText.setText(text);
                filterInfoContainer.setVisibility(View.VISIBLE);
                setFilterIcon(R.drawable.selector_ic_filter_fill);
            }
        }
    }

    private void setFilterIcon(int resId) {
        // Before the menu exists the icon is not set here; onCreateOptionsMenu sets it later from
        // isFilterActive.
        if (filterMenuItem != null) {
            filterMenuItem.setIcon(resId);
        }
    }

    /**
     * Default value; subclasses override it so that onCreateOptionsMenu shows the filled filter
     * icon.
     */
    protected boolean isFilterActive() {
        return false;
    }

    /**
     * Returns the first visible adapter position and updates the header text only when that
     * position differs from lastPosition. Callers store the result so the text is not reset on
     * every scroll step. A position of -1 or a null item leaves the text unchanged.
     */
    private int updateSectionHeader(GridLayoutManager layoutManager, int lastPosition) {
        int pos = layoutManager.findFirstVisibleItemPosition();
        if (lastPosition != pos) {
            lastPosition = pos;
            if (adapter == null) return lastPosition;
            if (lastPosition < 0) return lastPosition;
            MangaItem manga = adapter.getItem(lastPosition);
            if (manga == null) return lastPosition;
            mSectionHeader.setText(manga.title);
        }
        return lastPosition;
    }

    private void setupRefreshLayout() {
        // The swipe distance needed before a refresh triggers comes from a dimension resource.
        mRefreshLayout.setDistanceToTriggerSync((int) getResources().getDimension(R.dimen.swipe_refresh_distance));
        mRefreshLayout.setOnRefreshListener(this::resetAndReload);
    }

    /** Invoked on swipe to refresh. Resets the saved scroll position and reloads all data */
    private void resetAndReload() {
        // Zeroed so that a refreshed list is not scrolled back to the old offset.
        savedScrollTop = 0;
        reloadData();
    }

    /**
     * Fits as many item-plus-spacing widths as the screen allows after one leading spacing,
     * rounding down. For example, width 1080, item 300 and spacing 20 give (1080 − 20) / 320 = 3
     * columns. A screen narrower than one item plus two spacings gives 0.
     */
    public int getColumnCount() {
        int screenWidthPixels = getResources().getDisplayMetrics().widthPixels;
        int itemWidthPixels = getResources().getDimensionPixelSize(R.dimen.thumb_item_width);
        int itemSpacingPixels = getResources().getDimensionPixelSize(R.dimen.thumb_item_spacing);
        return (screenWidthPixels - itemSpacingPixels) / (itemWidthPixels + itemSpacingPixels);
    }

    /**
     * Divides the screen height by the item height plus spacing and adds three rows. For example,
     * 1920 / (400 + 20) = 4, plus 3 gives 7.
     */
    public int getVisibleRowCount() {
        int screenHeightPixels = getResources().getDisplayMetrics().heightPixels;
        int itemHeightPixels = getResources().getDimensionPixelOffset(R.dimen.thumb_item_estimate_height);
        int itemSpacingPixels = getResources().getDimensionPixelSize(R.dimen.thumb_item_spacing);
        return screenHeightPixels / (itemHeightPixels + itemSpacingPixels) + 3;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2406 is the request code that onOptionsItemSelected uses to open the filter activity, so
        // a confirmed filter change reloads the grid.
        if (requestCode == 2406 && resultCode == Activity.RESULT_OK) {
            reload();
        } else if (requestCode == 9002) {
            // For this request, only result codes 100 and 101 reload; the two requests below
            // reload whatever the result.
            if (resultCode == 101 || resultCode == 100) {
                reload();
            }
        } else if (requestCode == 1001 || requestCode == 1006) {
            reload();
        }
    }

    private void updateSearchQuery() {
        // Puts the stored query back into the search view and expands it while a search is active;
        // clearFocus leaves the field unfocused.
        if (searchMenuItem != null) {
            android.support.v7.widget.SearchView action =
                    (android.support.v7.widget.SearchView) searchMenuItem.getActionView();
            if (action != null && !TextUtils.isEmpty(searchQuery)) {
                action.setQuery(searchQuery, false);
                action.setIconified(false);
                action.clearFocus();
            }
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Runs on every menu preparation, so a re-created menu shows the active query again.
        updateSearchQuery();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Returns before touching resources when the fragment is not attached.
        if (!isAdded()) return;
        super.onCreateOptionsMenu(menu, inflater);
        // Cleared first so repeated calls do not stack duplicate items.
        menu.clear();
        inflater.inflate(R.menu.manga_list, menu);
        filterMenuItem = menu.findItem(R.id.action_filter);
        // A null filter activity hides the filter action entirely.
        filterMenuItem.setVisible(getFilterActivity() != null);

        if (isFilterActive()) {
            setFilterIcon(R.drawable.selector_ic_filter_fill);
        } else {
            setFilterIcon(R.drawable.selector_ic_filter_border);
        }

        searchMenuItem = menu.findItem(R.id.action_search);
        setupSearchMenu(menu);
        // Search stays disabled until there is data to search; updateData and the data observer
        // enable it later.
        if (adapter == null || adapter.getItemCount() == 0) {
            searchMenuItem.setEnabled(false);
        }
    }

    @Override
    public void onDestroyOptionsMenu() {
        super.onDestroyOptionsMenu();
        // Passes a null menu, so restoreMenuState returns early and only the refresh,
        // recent-search and search-mode state is reset.
        if (!isDetached()) {
            onSearchClosed(null);
        }
    }

    /**
     * Follows the same ViewStub pattern as the other containers: only the first call inflates the
     * view and sets recentSearchView.
     */
    public void initRecentSearch() {
        View view = getView();
        if (view != null) {
            ViewStub stub = (ViewStub) view.findViewById(R.id.stub_recent_search_view);
            if (stub != null) {
                View page = stub.inflate();
                recentSearchView = (RecentSearchView) ButterKnife.findById(page, R.id.recent_search_view);
            }
        }
    }

    protected void setupSearchMenu(final Menu menu) {
        // A fragment that is not searchable hides the search item and returns before any listener
        // is attached.
        if (isSearchable()) {
            searchMenuItem.setVisible(true);
        } else {
            searchMenuItem.setVisible(false);
            return;
        }

        final android.support.v7.widget.SearchView searchView =
                (android.support.v7.widget.SearchView) searchMenuItem.getActionView();

        searchView.setQueryHint(getString(R.string.manga_search_hint));
        // Set to the full screen width so the expanded search view can span the bar;
        // onConfigurationChanged updates it after rotation.
        searchView.setMaxWidth(getResources().getDisplayMetrics().widthPixels);

        MenuItemCompat.setOnActionExpandListener(searchMenuItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                disableRefresh();
                setupSearchView((SearchView) searchMenuItem.getActionView());
                saveMenuState(menu);
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Collapsing clears the typed text and calls onSearchClosed with the live menu,
                // which restores item visibility.
                currentQuery = "";
                onSearchClosed(menu);
                return true;
            }
        });

        searchView.setOnQueryTextListener(new android.support.v7.widget.SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submit applies the query at once: the pending debounced message is dropped and
                // onQueryChanged runs directly. Only non-empty submitted queries are added to
                // recent searches.
                currentQuery = query;
                if (getActivity() instanceof BaseActivity) {
                    ((BaseActivity) getActivity()).hideKeyboard(searchView);
                }
                handler.removeMessages(0);
                adapter.setSearchMode(isSearchAllowed() && query != null && query.length() > 0
                        && searchView.isEnabled());
                onQueryChanged(query);
                if (!TextUtils.isEmpty(query)) {
                    AppSettings.addRecentSearch(query);
                }
                return true;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // Each change replaces the pending message with a new one due 500 ms later, so
                // only a pause in typing reaches onQueryChanged. For example, typing "a" and then
                // "ab" 200 ms apart cancels the "a" message and loads once for "ab". An empty box
                // shows recent searches instead.
                currentQuery = query;
                if (!TextUtils.isEmpty(query)) {
                    if (recentSearchView != null) {
                        recentSearchView.hide();
                    }
                } else {
                    // The first empty text, before any recent-search view exists, inflates that
                    // view and sets it up.
                    if (recentSearchView == null) {
                        setupSearchView((SearchView) searchMenuItem.getActionView());
                    } else if (recentSearchView.isEnabled()) {
                        recentSearchView.showRecent();
                    }
                }
                if (adapter != null) {
                    Message msg = handler.obtainMessage(0, query);
                    handler.removeMessages(0);
                    handler.sendMessageDelayed(msg, 500);
                    adapter.setSearchMode(isSearchAllowed() && query != null && query.length() > 0
                            && searchView.isEnabled());
                }
                return true;
            }
        });
    }

    private void onSearchClosed(Menu menu) {
        // enableRefreshIfNoQuery runs while searchQuery still holds its old value, and searchQuery
        // is then cleared without a reload.
        enableRefreshIfNoQuery();
        hideRecentSearch();
        restoreMenuState(menu);
        if (adapter != null) {
            adapter.setSearchMode(false);
        }
        searchQuery = null;
    }

    protected void saveMenuState(Menu menu) {
        // Reuses the list on later expansions. Each item's visibility is stored at its index
        // before the item is hidden.
        if (menuVisibilityStates == null) {
            menuVisibilityStates = new ArrayList<>();
        } else {
            menuVisibilityStates.clear();
        }
        for (int i = 0; i < menu.size(); i++) {
            menuVisibilityStates.add(menu.getItem(i).isVisible());
            menu.getItem(i).setVisible(false);
        }
    }

    protected void restoreMenuState(Menu menu) {
        // Skips when nothing was saved, no menu is given, or the menu's item count has changed,
        // because the indices would no longer line up.
        if (menuVisibilityStates == null || menu == null
                || menu.size() != menuVisibilityStates.size()) {
            return;
        }
        for (int i = 0; i < menu.size(); i++) {
            menu.getItem(i).setVisible(menuVisibilityStates.get(i));
        }
    }

    protected void hideRecentSearch() {
        if (recentSearchView != null) {
            recentSearchView.hide();
            // Disabling it stops onQueryTextChange from showing recents again until
            // setupSearchView enables it.
            recentSearchView.setEnabled(false);
        }
    }

    public void setupSearchView(SearchView searchView) {
        // Inflates the recent-search view if needed, then connects it to the search box and shows
        // it.
        initRecentSearch();
        recentSearchView.setSearchView(searchView);
        recentSearchView.showRecent();
        recentSearchView.setEnabled(true);
    }

    /** Override to return true to let the adapter switch to search mode while a query is entered. */
    public boolean isSearchAllowed() {
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_filter: {
                // Request code 2406 is matched in onActivityResult to reload after filtering.
                startActivityForResultWithExtras(2406, getFilterActivity(), new Serializable[0]);
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    protected boolean isSearchable() {
        return true;
    }


    /**
     * Puts the blank adapter in place and disables refresh and filter until the observable
     * delivers a cursor or an error. Reload and retry both end up here, and each call subscribes
     * again.
     */
    protected void loadManga() {
        if (adapter != null) {
            adapter.setSectionsEnabled(hasSections());
        }
        disableRefresh();
        setFilterEnabled(false);
        showLoading();
        mRecyclerView.setAdapter(getEmptyAdapter());
        // The subscription is composed with the base fragment's bindToLifecycle and the shared io
        // transformer; results go to handleCursor and failures go to handleError.
        createCursorObservable().compose(bindToLifecycle()).compose(SchedulerTransformers.ioTransformer()).subscribe(
                this::handleCursor,
                this::handleError
        );
    }

    private void handleCursor(Cursor cursor) {
        // Refresh and filter are turned back on first, even when the activity is gone.
        enableRefreshIfNoQuery();
        setFilterEnabled(true);
        if (getActivity() == null || getActivity().isFinishing()) {
            // The cursor is closed here because it is not passed on once the activity is missing
            // or finishing.
            if (cursor != null) {
                cursor.close();
            }
            return;
        }
        updateContainerVisibility(true, false, false, false);
        onCursorLoaded(cursor);
        stopRefreshing();
        hideLoading();
        // Marks data as present, so onResume does not load again.
        dataLoaded.set(true);
    }

    private void handleError(Throwable throwable) {
        enableRefreshIfNoQuery();
        setFilterEnabled(true);
        onLoadError(throwable);
        hideLoading();
        stopRefreshing();
    }

    private void stopRefreshing() {
        // Touches the layout only while a refresh animation is running.
        if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
    }

    private void setFilterEnabled(boolean enabled) {
        if (filterMenuItem != null) {
            filterMenuItem.setEnabled(enabled);
        }
    }

    public void reload() {
        // Clears the adapter's data, then starts a fresh load.
        if (adapter != null) {
            adapter.swapData((Cursor) null, null);
        }
        loadManga();
    }

    public void onQueryChanged(String newText) {
        // An empty string is stored as null, so getQuery and enableRefreshIfNoQuery treat it as no
        // search.
        searchQuery = TextUtils.isEmpty(newText) ? null : newText;
        reload();
    }

    protected void updateData(Cursor cursor, List<MangaItem> list) {
        // With no rows and no query, the empty state is shown; with no rows and a query, the
        // no-result view is shown if hasNoItemView allows. Otherwise the data is bound.
        if (cursor == null || cursor.getCount() == 0) {
            if (TextUtils.isEmpty(getQuery())) {
                showEmptyState();
                return;
            } else if (hasNoItemView()) {
                showNoSearchResult();
                return;
            }
        }

        // A null adapter or a MatrixCursor gets a fresh adapter from createAdapter with the click
        // listener and the observer. Any other cursor is swapped into the existing adapter with
        // the current span count.
        if (adapter == null || cursor instanceof MatrixCursor) {
            if (adapter != null) {
                // The old adapter's observer is removed so that adapter no longer updates the
                // sidebar and header.
                adapter.unregisterAdapterDataObserver(dataObserver);
            }
            adapter = createAdapter(cursor, list);
            adapter.setClickListener(itemClickListener);
            adapter.registerAdapterDataObserver(dataObserver);
            mRecyclerView.setAdapter(adapter);
        } else {
            adapter.setSpanCount(spanCount);
            adapter.swapData(cursor, list);
        }

        // Sets the adapter again for the swap path, replacing the blank adapter that loadManga put
        // in place.
        mRecyclerView.setAdapter(adapter);
        updateContainerVisibility(true, false, false, false);
        if (searchMenuItem != null) {
            searchMenuItem.setEnabled(true);
        }
    }

    protected void showEmptyState() {
        // Shows the blank adapter, disables search and puts the subclass's empty view in its
        // container, while swipe refresh stays available unless a query is set.
        mRecyclerView.setAdapter(getEmptyAdapter());
        if (adapter != null) {
            adapter.swapData((Cursor) null, null);
        }
        if (searchMenuItem != null) {
            searchMenuItem.setEnabled(false);
        }
        ensureNoItemContainer();
        if (emptyView == null) {
            inflateNoItemView();
        }
        mSectionHeader.setVisibility(View.GONE);
        updateContainerVisibility(false, true, false, false);
        enableRefreshIfNoQuery();
    }

    private void inflateNoItemView() {
        // Replaces any earlier empty view, so calling this again after rotation builds one for the
        // new layout. Nothing is added when createEmptyView returns null.
        emptyView = createEmptyView(noItemContainer);
        if (emptyView != null) {
            FrameLayout.LayoutParams params =
                    new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT);
            emptyView.setLayoutParams(params);
            noItemContainer.removeAllViews();
            noItemContainer.addView(emptyView);
        }
    }

    protected void ensureNoItemContainer() {
        View view = getView();
        if (view != null) {
            ViewStub stub = (ViewStub) view.findViewById(R.id.stub_no_item_container);
            if (stub != null) {
                View page = stub.inflate();
                noItemContainer = (FrameLayout) ButterKnife.findById(page, R.id.no_item_container);
            }
        }
    }

    /**
     * Subclasses return false to bind empty search results to the grid instead of showing the
     * no-result view.
     */
    protected boolean hasNoItemView() {
        return true;
    }

    /**
     * The default adds no empty view; subclasses supply one.
     */
    protected View createEmptyView(ViewGroup container) {
        return null;
    }

    protected void showNoSearchResult() {
        if (adapter != null) {
            adapter.swapData((Cursor) null, null);
        }
        ensureNoSearchContainer();
        // The no-result view is created once and kept for later searches.
        if (emptySearchView == null) {
            emptySearchView = createEmptySearchView(noSearchContainer);
            if (emptySearchView != null) {
                FrameLayout.LayoutParams params =
                        new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                                FrameLayout.LayoutParams.MATCH_PARENT);
                emptySearchView.setLayoutParams(params);
                noSearchContainer.addView(emptySearchView);
            }
        }
        mSectionHeader.setVisibility(View.GONE);
        updateContainerVisibility(false, false, true, false);
    }

    protected void ensureNoSearchContainer() {
        View view = getView();
        if (view != null) {
            ViewStub stub = (ViewStub) view.findViewById(R.id.stub_no_item_on_search_container);
            if (stub != null) {
                View page = stub.inflate();
                noSearchContainer = (FrameLayout) ButterKnife.findById(page, R.id.no_item_on_search_container);
            }
        }
    }

    protected View createEmptySearchView(ViewGroup container) {
        return LayoutInflater.from(getContext()).inflate(R.layout.empty_search_default, container, false);
    }

    private void inflateErrorContainer() {
        // The error container is inflated only on the first error; its retry button hides all
        // state containers and reloads.
        View view = getView();
        if (view != null) {
            ViewStub stub = (ViewStub) view.findViewById(R.id.stub_error_container);
            if (stub != null) {
                View page = stub.inflate();
                errorContainer = (ViewGroup) ButterKnife.findById(page, R.id.error_container);
                errorIcon = (ImageView) ButterKnife.findById(page, R.id.error_message_icon);
                errorText = (TextView) ButterKnife.findById(page, R.id.error_message_text);
                errorContainer.findViewById(R.id.btn_try_again).setOnClickListener(this::onRetryClicked);
            }
        }
    }

    private void onRetryClicked(View ignore) {
        updateContainerVisibility(false, false, false, false);
        reload();
    }

    public void showError(Throwable throwable, boolean details) {
        DebugLog.error(throwable, "display loading error");
        throwable.printStackTrace();
        // The error container replaces the grid only when there is nothing to show or details is
        // true. Otherwise the current items stay, and only the spinner and refresh stop. The icon
        // and message depend on whether a network is available.
        if (adapter == null || adapter.getItemCount() == 0 || details) {
            inflateErrorContainer();
            if (!NetworkChecker.isNetworkAvailable()) {
                errorIcon.setImageResource(R.drawable.vector_ic_no_connection_error);
                errorText.setText(R.string.error_Connection_error);
            } else {
                errorIcon.setImageResource(R.drawable.vector_ic_migrate_error);
                errorText.setText(R.string.error_Unknown_error);
            }
            updateContainerVisibility(false, false, false, true);
        }
        mSectionHeader.setVisibility(View.GONE);
        hideLoading();
        stopRefreshing();
    }

    public void onLoadError(Throwable throwable) {
        showError(throwable, false);
    }

    private void updateContainerVisibility(boolean isLoading, boolean isEmptyState, boolean isSearchEmptyState, boolean isError) {
        // Each container that has been inflated is shown only for its own flag; containers still
        // inside their ViewStubs are left alone.
        if (noItemContainer != null) {
            noItemContainer.setVisibility(visibilityOf(isEmptyState));
        }
        if (noSearchContainer != null) {
            noSearchContainer.setVisibility(visibilityOf(isSearchEmptyState));
        }
        if (errorContainer != null) {
            errorContainer.setVisibility(visibilityOf(isError));
        }
    }

    private int visibilityOf(boolean flag) {
        return flag ? View.VISIBLE : View.GONE;
    }

    protected void showLoading() {
        mLoadingView.setVisibility(View.VISIBLE);
        // Showing the spinner hides every state container.
        updateContainerVisibility(true, false, false, false);
    }

    @SuppressWarnings("WeakerAccess")
    public void hideLoading() {
        mLoadingView.setVisibility(View.GONE);
    }

    public void disableRefresh() {
        mRefreshLayout.setEnabled(false);
    }

    protected void enableRefreshIfNoQuery() {
        // While a search query is applied, swipe refresh stays disabled.
        if (TextUtils.isEmpty(searchQuery)) {
            mRefreshLayout.setEnabled(true);
        }
    }

    public String getQuery() {
        return searchQuery;
    }

    public boolean hasSectionSidebar() {
        // The default keeps the fast-scroll sidebar hidden; subclasses return true to enable it.
        return false;
    }

    @Override
    public void onScroll(int scrollPosition, int listPosition, float x, float y) {
        GridLayoutManager layoutManager = (GridLayoutManager) mRecyclerView.getLayoutManager();
        // Scrolls the chosen list position to the top, offset by one item spacing.
        layoutManager.scrollToPositionWithOffset(listPosition,
                -getResources().getDimensionPixelOffset(R.dimen.thumb_item_spacing));
    }

    @Override
    public void onScrollStart() {
        // Refresh is disabled during the drag and restored in onScrollEnd, unless a search is
        // active.
        disableRefresh();
    }

    @Override
    public void onScrollEnd() {
        enableRefreshIfNoQuery();
    }

    public void restoreScrollPositionDelayed() {
        if (mRecyclerView != null) {
            // Posts the restore to the grid's queue to run 10 ms later; nothing happens when there
            // is no grid.
            mRecyclerView.postDelayed(this::restoreScrollPosition, 10);
        }
    }

    private void restoreScrollPosition() {
        // scrollBy is relative, so it reaches savedScrollTop only when the grid starts at the top.
        mRecyclerView.scrollBy(0, savedScrollTop);
    }

    /**
     * A cached zero-item adapter. With a count of 0, onCreateViewHolder is never called, so its
     * null return is not reached.
     */
    private RecyclerView.Adapter<RecyclerView.ViewHolder> emptyAdapter = null;

    public RecyclerView.Adapter<RecyclerView.ViewHolder> getEmptyAdapter() {
        if (emptyAdapter == null) {
            emptyAdapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                @Override
                public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    return null;
                }

                @Override
                public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

                }

                @Override
                public int getItemCount() {
                    return 0;
                }
            };
        }
        return emptyAdapter;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Rebuilds only on an orientation change. The new column count feeds the decoration and
        // the layout manager, the search box width follows the screen, the current data goes back
        // through updateData, and the empty view is rebuilt for the new size.
        if (orientation != newConfig.orientation) {
            orientation = newConfig.orientation;
            spanCount = getColumnCount();
            itemDecoration.setup(spanCount,
                    getResources().getDisplayMetrics().widthPixels,
                    getResources().getDimensionPixelSize(R.dimen.thumb_item_spacing)
            );
            GridLayoutManager layoutManager = (GridLayoutManager) mRecyclerView.getLayoutManager();
            layoutManager.setSpanCount(spanCount);

            if (searchMenuItem != null) {
                android.support.v7.widget.SearchView searchView =
                        (android.support.v7.widget.SearchView) searchMenuItem.getActionView();
                searchView.setMaxWidth(getResources().getDisplayMetrics().widthPixels);
            }

            if (adapter != null) {
                updateData(adapter.getCursor(), adapter.getItems());
            }

            if (emptyView != null) {
                inflateNoItemView();
            }
        }

    }

    /**
     * Runs on the adapter's full change notifications. It refreshes the sidebar, sets the header
     * to the first item's title, and enables search only when the adapter has data items.
     */
    protected RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();

            List<MangaItem> list = adapter.getItems();
            boolean isEmpty = list == null || list.isEmpty();

            updateSideBar(!isEmpty);
            // The header is visible only when both the data item count and the item list are
            // non-empty.
            mSectionHeader.setVisibility(adapter.getDataItemCount() != 0 && !isEmpty ? View.VISIBLE : View.GONE);
            mSectionHeader.setText(isEmpty ? "" : list.get(0).title);

            if (searchMenuItem != null) {
                searchMenuItem.setEnabled(adapter.getDataItemCount() > 0);
            }
        }
    };

    private ViewActionListener itemClickListener = new ViewActionListener() {
        @Override
        public void onItemClick(View view, Object data) {
            // Clicks without data are ignored. A click during a search records the query as a
            // recent search before the click is handed to the subclass.
            if (data != null) {
                if (!TextUtils.isEmpty(searchQuery)) {
                    AppSettings.addRecentSearch(searchQuery);
                }
                BaseMangaGridFragment.this.onItemClick(view, data);
            }
        }

        @Override
        public void onItemLongClick(View view, Object data) {
            // Long clicks without data are only logged.
            if (data == null) {
                BaseMangaGridFragment.this.logger.debugWithTag("BaseMangaGridFragment", "Data is null. Please check!");
            } else {
                BaseMangaGridFragment.this.onItemLongClick(view, data);
            }
        }
    };

    /** Holds the fragment through a weak reference so that pending messages do not keep it alive. */
    public static class FragmentHandler extends Handler {

        WeakReference<BaseMangaGridFragment> fragmentRef;

        public FragmentHandler(BaseMangaGridFragment frag) {
            this.fragmentRef = new WeakReference<>(frag);
        }

        @Override
        public void handleMessage(Message msg) {
            final BaseMangaGridFragment fragment = fragmentRef.get();
            // Drops the message when the fragment has been collected, detached or is being
            // removed; otherwise msg.obj is the query text sent by onQueryTextChange.
            if (fragment != null && !fragment.isDetached() && !fragment.isRemoving()) {
                fragment.onQueryChanged((String) msg.obj);
            }
        }

    }

    /**
     * These static methods let code holding a fragment reference call its private handlers; each
     * one passes its arguments on unchanged.
     */
    public static void forwardCursor(BaseMangaGridFragment fragment, Cursor cursor) {
        fragment.handleCursor(cursor);
    }

    public static void forwardError(BaseMangaGridFragment fragment, Throwable throwable) {
        fragment.handleError(throwable);
    }

    public static void forwardFilterClear(BaseMangaGridFragment fragment, View view) {
        fragment.hideFilterInfo(view);
    }

    public static void forwardRetry(BaseMangaGridFragment fragment, View view) {
        fragment.onRetryClicked(view);
    }

    public static void forwardReset(BaseMangaGridFragment fragment) {
        fragment.resetAndReload();
    }

    public static void forwardRestoreScroll(BaseMangaGridFragment fragment) {
        fragment.restoreScrollPosition();
    }
}
