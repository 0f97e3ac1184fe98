/*
 * Shows a list of items in a RecyclerView, backed by a Cursor from an Observable that subclasses
 * provide, and switches among four panes: list, no items, no search results and error. onResume
 * calls loadData until a non-empty load has happened. The result comes back through onLoadFinished
 * or onLoadError, which bind the cursor to an adapter or show an error. Search text from the
 * menu's SearchView is debounced through SearchHandler into setQuery, which stores the query and
 * reloads. The vertical scroll offset is tracked in scrollY, carried across pause and saved state
 * in savedScrollTop, and applied again through restoreScroll. Public static dispatch methods
 * expose the private handlers to code outside the class.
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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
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

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.AppSettings;
import unnamed.Logger;
import unnamed.MangaListAdapter;
import unnamed.MangaListClickListener;
import unnamed.MangaListCursorAction;
import unnamed.MangaListErrorAction;
import unnamed.MangaListRefreshListener;
import unnamed.MangaListRunnable;
import unnamed.MangaListScrollListener;
import unnamed.NetworkChecker;
import unnamed.SchedulerTransformers;
import unnamed.ViewActionListener;
import rx.Observable;

public abstract class BaseMangaListFragment extends BaseFragment {

    private final static Logger logger2 = Logger.builder().tag("MANGALIST").build();

    /**
     * Filled by showError with an icon and a message that depend on whether the network is
     * available.
     */
    @Bind(R.id.error_container) protected ViewGroup mErrorContainer;
    @Bind(R.id.error_message_icon) protected ImageView mErrorIcon;
    @Bind(R.id.error_message_text) protected TextView mErrorText;

    @Bind(R.id.recycler_view) RecyclerView mRecyclerView;
    @Bind(R.id.loading) ProgressBar mLoadingView;
    @Bind(R.id.no_item_container) protected FrameLayout mNoItemContainer;
    @Bind(R.id.no_item_on_search_container) protected FrameLayout mNoItemSearchContainer;
    @Bind(R.id.swipe_refresh_layout) SwipeRefreshLayout mRefreshLayout;

    @Bind(R.id.recent_search_view) RecentSearchView mRecentSearchView;


    /**
     * Stays null until setupSearchMenu finds an action_search item. bindCursor enables it, and
     * showNoItem disables it, so search is offered only while there is data to search.
     */
    private MenuItem searchMenuItem;
    /**
     * Holds the visibility of each menu item by index, recorded when search expands and reapplied
     * when it closes.
     */
    private ArrayList<Boolean> menuVisibility;
    /**
     * Taken in onCreateView so that onConfigurationChanged can act only on a real orientation
     * change.
     */
    private int orientation;


    /**
     * The vertical pixel offset that applySavedScroll scrolls by. It comes from saved state or
     * onPause, and resetScroll sets it to 0.
     */
    private int savedScrollTop = 0;

    /**
     * The current vertical offset. On API 23 and later it is replaced by each scroll-change
     * callback. Before that it is the sum of the dy values from onScrolled. onResume resets it to
     * 0.
     */
    private int scrollY = 0;

    /**
     * noItemSearchView is built once. noItemView is rebuilt when the orientation changes.
     */
    View noItemSearchView;
    protected View noItemView;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under "last-top" and read back in onViewStateRestored.
        outState.putInt("last-top", scrollY);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState!=null) {
            // Falls back to 0 when the key is absent.
            savedScrollTop = savedInstanceState.getInt("last-top", 0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Created here, before any menu exists, because the search listeners post debounce
        // messages to it.
        handler = new SearchHandler(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        orientation = App.getContext().getResources().getConfiguration().orientation;
        View root = inflater.inflate(R.layout.fragment_simple_manga_list, container, false);
        // Must come before any use of the view fields below, which are null until they are bound.
        ButterKnife.bind(this, root);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        setupRefreshLayout();
        showLoading();
        mErrorContainer.findViewById(R.id.btn_try_again).setOnClickListener(MangaListClickListener.create(this));
        // setOnScrollChangeListener exists only from API 23. Older devices add up the deltas
        // instead, so scrolling 30 px down and then 10 px up leaves scrollY at 20.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mRecyclerView.setOnScrollChangeListener(MangaListScrollListener.create(this));
        }
        else {
            mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    scrollY+=dy;
                }
            });
        }
        return root;
    }

    /**
     * Reloads first and then shows the list pane in place of the error pane.
     */
    private void onRetry(View v){
        refresh();
        mErrorContainer.setVisibility(View.GONE);
        updateVisibility(true,false,false,false);
    }

    /**
     * Only the new vertical position is used; the other arguments are ignored.
     */
    private void setScrollY(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        this.scrollY = scrollY;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets the offset. Because loaded is set only after a non-empty result, an empty result
        // or a failed load is retried on every resume.
        scrollY = 0;
        if (!loaded.get()) {
            loadData();
        }
    }

    @Override
    public void onPause() {
        // Copied before super so that the offset at pause time is the one applySavedScroll uses
        // later.
        savedScrollTop = scrollY;
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only for these request codes: 2406 with RESULT_OK, 9002 with result code 100 or
        // 101, and 1001 or 1006 with any result.
        if(requestCode==2406){
            if(resultCode== Activity.RESULT_OK){
                refresh();
            }
        }
        else if(requestCode==9002){
            if(resultCode==101 || resultCode==100) {
                refresh();
            }
        }
        else if(requestCode==1001 ||requestCode==1006 ){
            refresh();
        }
    }

    /**
     * The default of -1 means no menu. Any positive resource id is inflated, and search is then
     * set up for it.
     */
    protected int getMenuResId() {
        return -1;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clears the menu before inflating, so each rebuild starts empty and items are not added
        // twice.
        menu.clear();
        int resId = getMenuResId();
        if (resId > 0) {
            inflater.inflate(resId, menu);
            setupSearchMenu(menu);
        }
        hideRecentSearch();
    }

    /**
     * Called by adapterObserver whenever the current adapter reports onChanged.
     */
    protected void onDataChanged() {
        // sub-classes should override this
    }

    /***
     * Hide Recent Search.Call Show Recent Search when start searching
     */
    private void hideRecentSearch() {
        if (mRecentSearchView != null) {
            // Disabling it also stops onQueryTextChange from showing recent searches when the text
            // is empty.
            mRecentSearchView.hide();
            mRecentSearchView.setEnabled(false);
        }
    }

    @Override
    public void onDestroyOptionsMenu() {
        super.onDestroyOptionsMenu();
        if (!isDetached()) {
            // Passes a null menu, so no visibility is restored here. It still turns refresh back
            // on, ends search mode in the adapter and clears the query, but it does not reload.
            onSearchClosed(null);
        }
    }

    /**
     * Called only with a non-null tag, because itemClickListener drops null tags.
     */
    protected abstract void onItemClick(View view, Object tag);
    protected abstract void onItemLongClick(View view, Object tag);

    protected void setupSearchMenu(final Menu menu) {
        searchMenuItem = menu.findItem(R.id.action_search);
        if (searchMenuItem != null) {
            // Disabled until the adapter has at least one item.
            searchMenuItem.setEnabled(adapter != null && adapter.getItemCount() > 0);
            if (hasSearch()) {
                searchMenuItem.setVisible(true);
                final SearchView searchView = (SearchView) searchMenuItem.getActionView();
                mRecentSearchView.setSearchView(searchView);
                searchView.setQueryHint(getString(R.string.manga_search_hint));
                // Lets the expanded search box use the full screen width. onConfigurationChanged
                // sets this again after rotation.
                searchView.setMaxWidth(getResources().getDisplayMetrics().widthPixels);
                // Expanding saves and hides the other menu items, blocks pull-to-refresh and shows
                // recents. Collapsing undoes that and reloads without the query.
                MenuItemCompat.setOnActionExpandListener(searchMenuItem, new MenuItemCompat.OnActionExpandListener() {
                    @Override
                    public boolean onMenuItemActionExpand(MenuItem item) {
                        disableRefresh();
                        showRecentSearch();
                        saveMenuVisibility(menu);
                        return true;
                    }

                    @Override
                    public boolean onMenuItemActionCollapse(MenuItem item) {
                        onSearchClosed(menu);
                        refresh();
                        return true;
                    }
                });
                searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        // Cancels any pending debounce message, so a delayed older text cannot
                        // overwrite the submitted query. Only non-empty queries are saved as
                        // recent searches.
                        handler.removeMessages(0);
                        setQuery(query);
                        if (!TextUtils.isEmpty(query))
                            AppSettings.addRecentSearch(query);
                        if (getActivity() instanceof BaseActivity)
                            ((BaseActivity) getActivity()).hideKeyboard(searchView);
                        return true;
                    }

                    @Override
                    public boolean onQueryTextChange(String newText) {
                        // debounce: the query is applied 500 ms after the last change
                        Message msg = handler.obtainMessage(0, newText);
                        // obtainMessage does not queue anything. Removing first drops the previous
                        // pending text, so typing "a" and then "ab" within 500 ms applies only
                        // "ab".
                        handler.removeMessages(0);
                        handler.sendMessageDelayed(msg, 500);
                        if (!TextUtils.isEmpty(newText)) {
                            if (mRecentSearchView != null)
                                mRecentSearchView.hide();
                        } else {
                            // Recent searches come back on empty text only while the view is
                            // enabled, which lasts from expand until close.
                            if (mRecentSearchView.isEnabled()) {
                                mRecentSearchView.showRecent();
                            }
                        }
                        return true;
                    }
                });

            } else {
                // A subclass whose hasSearch returns false hides the item and gets no search
                // listeners.
                searchMenuItem.setVisible(false);
            }
        }
    }

    protected boolean hasSearch() {
        return true;
    }

    /**
     * Also enables the view, which onQueryTextChange checks before showing recent searches on
     * empty text.
     */
    public void showRecentSearch() {
        mRecentSearchView.showRecent();
        mRecentSearchView.setEnabled(true);
    }

    private void onSearchClosed(Menu menu) {
        enableRefresh();
        hideRecentSearch();
        restoreMenuVisibility(menu);
        if (adapter != null) {
            adapter.setSearching(false);
        }
        // Clears the field directly without a reload. The collapse listener calls refresh right
        // after this.
        query = null;
    }


    protected void saveMenuVisibility(Menu menu) {
        if (menuVisibility == null)
            menuVisibility = new ArrayList<>();
        else
            menuVisibility.clear();
        // Records each item's visibility and then hides it, so the items are indexed in the same
        // way restoreMenuVisibility expects.
        for (int i = 0; i < menu.size(); i++) {
            menuVisibility.add(menu.getItem(i).isVisible());
            menu.getItem(i).setVisible(false);
        }
    }

    protected void restoreMenuVisibility(Menu menu) {
        // Does nothing when nothing was saved, when the menu is null or when the item count has
        // changed, because values are matched by index. With 3 saved values and 4 items now,
        // nothing is restored.
        if (menuVisibility == null || menu == null || menu.size() != menuVisibility.size())
            return;
        for (int i = 0; i < menu.size(); i++) {
            menu.getItem(i).setVisible(menuVisibility.get(i));
        }
    }

    /**
     * Set to true only in onLoadFinished after a non-empty result. This class never sets it back
     * to false.
     */
    protected AtomicBoolean loaded = new AtomicBoolean();

    /**
     * Called on every loadData.
     */
    protected abstract Observable<Cursor> createDataSource();

    public abstract boolean isFiltered();

    /**
     * Stays null until the first bindCursor. It is replaced whenever a MatrixCursor arrives.
     */
    public MangaListAdapter adapter;

    /**
     * Registered on each new adapter, and unregistered when that adapter is replaced or the
     * fragment is destroyed.
     */
    private RecyclerView.AdapterDataObserver adapterObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            onDataChanged();
        }
    };

    @Override
    public void onDestroy() {
        if (adapter != null) {
            // Clears the adapter's data and detaches the observer before the fragment is torn
            // down.
            adapter.setData(null, null);
            adapter.unregisterAdapterDataObserver(adapterObserver);
        }
        super.onDestroy();
    }

    protected abstract MangaListAdapter createAdapter();

    private ViewActionListener itemClickListener = new ViewActionListener() {
        @Override
        public void onItemClick(View view, Object tag) {
            // Saves the current non-empty query as a recent search only when an item is actually
            // opened.
            if (tag != null) {
                if (!TextUtils.isEmpty(query)){
                    AppSettings.addRecentSearch(query);
                }
                BaseMangaListFragment.this.onItemClick(view, tag);}
        }

        @Override
        public void onItemLongClick(View view, Object tag) {
            if (tag != null)
                BaseMangaListFragment.this.onItemLongClick(view, tag);
        }
    };

    public void showError(Throwable throwable, boolean forceShow) {
        logger2.error(throwable, throwable.getMessage());
        // The error pane replaces the list only when there is nothing to show or forceShow is set.
        // A failed refresh over existing items keeps the list visible. In every case the loading
        // spinner and the pull-to-refresh indicator stop.
        if (adapter == null || adapter.getItemCount() == 0 || forceShow) {
            if (!NetworkChecker.isNetworkAvailable()) {
                mErrorIcon.setImageResource(R.drawable.vector_ic_no_connection_error);
                mErrorText.setText(R.string.error_Connection_error);
            } else {
                mErrorIcon.setImageResource(R.drawable.vector_ic_migrate_error);
                mErrorText.setText(R.string.error_Unknown_error);
            }
            updateVisibility(false, false, false, true);
        }
        hideLoading();
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * A hook that subclasses can override. By default it shows the error without forcing it.
     */
    protected void showLoadError(Throwable throwable) {
        showError(throwable, false);
    }

    protected void loadData() {
        if (adapter != null) {
            // Passes the current isFiltered value to the adapter before each load.
            adapter.setFiltered(isFiltered());
        }
        showLoading();
        // Each call starts a new subscription. Results and errors return through the two actions
        // built around this fragment.
        Observable<Cursor> source = createDataSource();
        source.compose(bindToLifecycle())
                .compose(SchedulerTransformers.ioTransformer())
                .subscribe(MangaListCursorAction.create(this), MangaListErrorAction.create(this));
    }

    private void onLoadFinished(Cursor cs) {
        // Drops the result if the fragment has no activity or the activity is finishing.
        if (getActivity() == null || getActivity().isFinishing())
            return;
        hideLoading();
        mRefreshLayout.setRefreshing(false);
        // Counted before bindCursor hands the cursor to the section build on another thread.
        boolean empty = cs == null || cs.getCount() == 0;
        bindCursor(cs);
        // An empty result with no query shows the no-item pane. With a query it shows the
        // no-search-result pane.
        if (empty) {
            if (getQuery() == null || getQuery().isEmpty())
                showNoItem();
            else
                showNoSearchResult();
        } else {
            updateVisibility(true, false, false, false);
            // Marks the list as loaded, so later calls to onResume no longer reload.
            loaded.set(true);
        }
    }

    private void onLoadError(Throwable t) {
        mRefreshLayout.setRefreshing(false);
        logger2.error(t, "cannot load data");
        t.printStackTrace();
        // Goes through showLoadError, so a subclass override decides how the failure is shown.
        showLoadError(t);
    }

    /**
     * Final, so every path that binds a cursor keeps this adapter handling.
     */
    protected final void bindCursor(final Cursor cs) {
        if (searchMenuItem != null) {
            searchMenuItem.setEnabled(true);
        }
        // Creates a new adapter when there is none yet or when the cursor is a MatrixCursor. The
        // old adapter's observer is removed first, so only the current adapter triggers
        // onDataChanged.
        if (adapter == null || cs instanceof MatrixCursor) {
            if (adapter != null) {
                adapter.unregisterAdapterDataObserver(adapterObserver);
            }
            adapter = createAdapter();
            adapter.registerAdapterDataObserver(adapterObserver);
            adapter.setClickListener(itemClickListener);
            mRecyclerView.setAdapter(adapter);
            updateVisibility(true, false, false, false);
        }
        updateCursor(cs);
    }

    /**
     * A hook for subclasses. It can rely on adapter being non-null, because bindCursor creates an
     * adapter first.
     */
    protected void updateCursor(Cursor cs) {
        adapter.setCursor(cs);
    }

    protected void showNoItem() {
        if (searchMenuItem != null) {
            // Search is disabled because there are no items to search.
            searchMenuItem.setEnabled(false);
        }
        if (adapter != null) {
            adapter.setData(null, null);
        }
        // The view is built only the first time. If createNoItemView returns null, noItemView
        // stays null and building is tried again on the next call.
        if (noItemView == null)
            inflateNoItemView();
        updateVisibility(false, true, false, false);
    }

    private void inflateNoItemView() {
        noItemView = createNoItemView(mNoItemContainer);
        if (noItemView != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            noItemView.setLayoutParams(params);
            // Removes the old view first, so rebuilding after rotation replaces it instead of
            // stacking a second one.
            mNoItemContainer.removeAllViews();
            mNoItemContainer.addView(noItemView);

        }
    }

    /**
     * The default of null means no view is added, so the container is shown empty.
     */
    protected View createNoItemView(ViewGroup root) {
        return null;
    }

    protected void showNoSearchResult() {
        if (adapter != null) {
            adapter.setData(null, null);
        }
        // Built once and added without clearing the container, because this branch runs only while
        // the view is null.
        if (noItemSearchView == null) {
            noItemSearchView = createNoSearchView(mNoItemSearchContainer);
            if (noItemSearchView != null) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                noItemSearchView.setLayoutParams(params);
                mNoItemSearchContainer.addView(noItemSearchView);
            }
        }
        updateVisibility(false, false, true, false);
    }

    protected View createNoSearchView(ViewGroup root) {
        // Passes root only to get layout parameters. attachToRoot is false because
        // showNoSearchResult adds the view itself.
        return LayoutInflater.from(getContext()).inflate(R.layout.empty_search_default, root, false);
    }

    /**
     * Callers set at most one flag, so only one pane shows at a time. For example, (false, true,
     * false, false) shows only the no-item container. The loading spinner is controlled
     * separately.
     */
    private void updateVisibility(boolean showList,
                                  boolean showNoItem, boolean showNoItemSearch, boolean showError){
        mRecyclerView.setVisibility(visibilityOf(showList));
        mNoItemContainer.setVisibility(visibilityOf(showNoItem));
        mNoItemSearchContainer.setVisibility(visibilityOf(showNoItemSearch));
        mErrorContainer.setVisibility(visibilityOf(showError));
    }

    private int visibilityOf(boolean visible){
        // GONE rather than INVISIBLE, so hidden panes take up no layout space.
        return  visible ? View.VISIBLE : View.GONE;
    }

    /**
     * Null when no search is active. setQuery stores empty text as null, and onSearchClosed clears
     * it.
     */
    protected String query;

    /**
     * A static class with a weak reference, so delayed messages do not keep the fragment alive. A
     * message is dropped if the fragment has been collected, detached or is being removed. The
     * message's obj is the query text.
     */
    public static class SearchHandler extends Handler {
        WeakReference<BaseMangaListFragment> fragmentRef;

        public SearchHandler(BaseMangaListFragment f) {
            fragmentRef = new WeakReference<BaseMangaListFragment>(f);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseMangaListFragment fragment = fragmentRef.get();
            if (fragment == null || fragment.isDetached() || fragment.isRemoving())
                return;
            fragment.setQuery((String) msg.obj);
        }
    }

    protected SearchHandler handler;

    public void setQuery(String query) {
        // Stores empty text as null and then reloads, so clearing the search box reloads without a
        // query.
        this.query = TextUtils.isEmpty(query) ? null : query;
        refresh();
    }

    public void refresh() {
        if (adapter != null) {
            // Clears the current items before loading, so old rows are not shown during the
            // reload.
            adapter.setData(null, null);
        }
        loadData();
    }

    protected void showLoading() {
        mLoadingView.setVisibility(View.VISIBLE);
        // The spinner appears with the list pane rather than over one of the empty or error panes.
        updateVisibility(true, false, false, false);
    }

    protected void hideLoading() {
        mLoadingView.setVisibility(View.GONE);
    }

    protected void enableRefresh() {
        mRefreshLayout.setEnabled(true);
    }

    /**
     * Used while search is expanded, so pull-to-refresh cannot start a reload during search.
     */
    protected void disableRefresh() {
        mRefreshLayout.setEnabled(false);
    }

    protected void setupRefreshLayout() {
        mRefreshLayout.setRefreshing(false);
        // The trigger distance comes from a dimension resource, converted to whole pixels.
        mRefreshLayout.setDistanceToTriggerSync((int) getResources().getDimension(R.dimen.swipe_refresh_distance));
        mRefreshLayout.setOnRefreshListener(MangaListRefreshListener.create(this));
    }

    /**
     * Called by resetScroll after savedScrollTop has been set to 0.
     */
    protected abstract void onScrollReset();

    private void resetScroll() {
        savedScrollTop = 0;
        onScrollReset();
    }

    public String getQuery() {
        return query;
    }

    public void restoreScroll() {
        if (mRecyclerView != null) {
            // Deferred by 10 ms through the view's message queue. Nothing is posted when no view
            // is bound.
            mRecyclerView.postDelayed(MangaListRunnable.create(this),10);
        }
    }

    private void applySavedScroll() {
        // A relative scroll, so it adds to the current position. From the top, a savedScrollTop of
        // 300 ends at 300 px.
        mRecyclerView.scrollBy(0, savedScrollTop);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only an orientation change updates the search box width to the new screen width and
        // rebuilds a no-item view that already exists.
        if(this.orientation!=newConfig.orientation) {
            if (searchMenuItem != null) {
                SearchView searchView =(SearchView ) searchMenuItem.getActionView();
                searchView.setMaxWidth(getResources().getDisplayMetrics().widthPixels);
            }
            orientation = newConfig.orientation;
            if(noItemView != null){
                inflateNoItemView();
            }
        }
    }


     /**
      * Forwards to the private onLoadFinished, giving code outside the class a way to deliver
      * results.
      */
     public static void dispatchLoadFinished(BaseMangaListFragment fragment, Cursor cursor) {
        fragment.onLoadFinished(cursor);
    }

    public static void dispatchRetry(BaseMangaListFragment fragment, View view){
        fragment.onRetry(view);
    }

    /**
     * Forwards only the new vertical position t into scrollY, through setScrollY.
     */
    public static void dispatchScrollChange(BaseMangaListFragment fragment, View r, int l, int t, int oldl, int oldt) {
        fragment.setScrollY(r, l, t, oldl, oldt);
    }

    public static void dispatchLoadError(BaseMangaListFragment fragment, Throwable throwable) {
        fragment.onLoadError(throwable);
    }

    /**
     * Sets savedScrollTop to 0 and then calls the subclass hook onScrollReset.
     */
    public static void dispatchResetScroll(BaseMangaListFragment fragment) {
        fragment.resetScroll();
    }

    /**
     * Applies savedScrollTop with a relative scroll. This is the work that restoreScroll defers by
     * 10 ms.
     */
    public static void dispatchRestoreScroll(BaseMangaListFragment fragment) {
        fragment.applySavedScroll();
    }

}
