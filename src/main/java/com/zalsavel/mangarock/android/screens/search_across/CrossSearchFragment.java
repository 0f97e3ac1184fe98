/*
 * Shows manga search results gathered across sources and drives the search box that produces them.
 * The query comes from the arguments on first creation and from saved state afterwards, both under
 * "init-search-text". setupSearchMenu replays that query into the SearchView so the normal submit
 * path runs the search. Results arrive as a cursor from the history repository's search, which is
 * cast to a CrossSearchCursor whose source groups feed a SourceSearchAdapter that reports
 * source-selection clicks back here. Tapping or long-pressing an item first saves a Manga built
 * from it into the library store, and the static handle* methods expose the private open, popup
 * and finish handlers to callers outside the class.
 */
package com.zalsavel.mangarock.android.screens.search_across;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.zalsavel.mangarock.android.app.R;
import com.zalsavel.mangarock.android.lib.model.Manga;
import com.zalsavel.mangarock.android.lib.model.MangaSource;
import com.zalsavel.mangarock.android.screens.BaseActivity;
import com.zalsavel.mangarock.android.screens._base.fragment.BaseMangaGridFragment;
import com.zalsavel.mangarock.android.screens.manga_info.CatalogMangaInfoActivity;
import com.zalsavel.mangarock.android.screens.settings.source_to_search.SelectSearchingSourcesActivity;

import java.io.Serializable;
import java.util.List;

import unnamed.AdSettings;
import unnamed.ApiClient2;
import unnamed.CrossSearchRepository;
import unnamed.MangaItem;
import unnamed.MangaPopupMenu;
import unnamed.MangaGridAdapter;
import unnamed.SchedulerTransformers;
import unnamed.SearchClosedListener;
import unnamed.SearchSelectionConsumer;
import unnamed.RefreshItemConsumer;
import unnamed.SourceSearchAdapter;
import rx.Observable;

public class CrossSearchFragment extends BaseMangaGridFragment implements
        SourceSearchAdapter.SourcesListener {
    /**
     * Popup menu helper created once in onCreate and reused for every long-press, then dismissed
     * on configuration change.
     */
    private MangaPopupMenu mangaGridHelper;

    /**
     * onCreate reads the query back from these arguments on first creation, so a fragment created
     * without them fails there.
     */
    public static CrossSearchFragment newInstance(String query) {
        CrossSearchFragment fragment = new CrossSearchFragment();
        Bundle args = new Bundle();
        args.putString("init-search-text", query);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key as the argument so that after recreation onCreate restores the
        // latest query, not the initial one.
        outState.putString("init-search-text", searchQuery);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            searchQuery = getArguments().getString("init-search-text");
        } else {
            searchQuery = savedInstanceState.getString("init-search-text");
        }

        // manga grid helper
        mangaGridHelper = MangaPopupMenu.createWithListener(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        disableRefresh();
    }

    @Override
    protected void setupSearchMenu(Menu menu) {
        // When searchMenuItem is null, no search UI is configured at all.
        if (searchMenuItem != null) {
            final SearchView searchView = (SearchView) searchMenuItem.getActionView();
            searchView.setQueryHint(getString(R.string.manga_search_hint));
            searchView.setMaxWidth(getResources().getDisplayMetrics().widthPixels);
            searchView.setIconifiedByDefault(true);
            // The view is iconified by default but is opened here and expanded below, so the box
            // is already showing on entry.
            searchView.setIconified(false);
            initRecentSearch();
            searchMenuItem.expandActionView();
            MenuItemCompat.setOnActionExpandListener(searchMenuItem, new MenuItemCompat.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
                    setupSearchView((SearchView) searchMenuItem.getActionView());
                    // When a query is already set, the keyboard is hidden on expand.
                    if (!TextUtils.isEmpty(searchQuery)) {
                        hideKeyboard2(searchView);
                    }
                    return false;
                }

                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    // finish activity after search view close
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().finish();
                    }
                    recentSearchView.hide();
                    return false;
                }
            });
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // A submit needs at least three characters and must differ from the current
                    // query. For example, "ab" is ignored, "abc" runs once, and submitting "abc"
                    // again does nothing. True is returned in every case, so the SearchView does
                    // no default handling.
                    if (query != null && query.length() >= 3 && !query.equals(searchQuery)) {
                        hideKeyboard2(searchView);
                        recentSearchView.hide();
                        onQueryChanged(query);
                    }
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // Typing hides the recent-search list, and clearing the box re-runs
                    // setupSearchView.
                    if (newText != null && newText.length() > 0) {
                        recentSearchView.hide();
                    } else {
                        setupSearchView((SearchView) searchMenuItem.getActionView());
                    }

                    return false;
                }
            });
            searchView.setOnCloseListener(SearchClosedListener.create(this));

            // searchQuery is cleared before setQuery(query, true) so the submit passes the
            // differs-from-current check. With a saved query "naruto", the check compares against
            // "" and onQueryChanged("naruto") runs. A saved query shorter than three characters is
            // not re-run.
            String query = searchQuery;
            searchQuery = "";
            searchView.setQuery(query, true);

            hideKeyboard2(searchView);
        }
    }

    /**
     * finish activity
     *
     * @return false
     */
    private boolean finishIfActive() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().finish();
        }
        return false;
    }

    private void hideKeyboard2(SearchView searchView) {
        // Only a BaseActivity host can hide the keyboard; any other host leaves it as it is.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).hideKeyboard(searchView);
        }
    }

    @Override
    protected Class<? extends Activity> getFilterActivity() {
        // This search has no filter screen.
        return null;
    }

    @Override
    protected void onItemClick(View view, Object data) {
        final SourceSearchAdapter.SourceItem item = (SourceSearchAdapter.SourceItem) data;

        // The Manga is assembled from the search item: its source is looked up by item.itemCount
        // and its author is taken from item.description.
        Manga manga = new Manga();
        manga.setId(item.getMangaId());
        // toBlocking() waits on the current thread for the source lookup before the manga is built.
        manga.setSource((MangaSource) ApiClient2.getInstance().getSyncService().getSourceById(item.itemCount).toBlocking().first());
        manga.setName(item.getTitle());
        manga.setAuthor(item.description);
        // The save goes through the io scheduler transformer and is bound to the lifecycle, and
        // its result is handed to SearchSelectionConsumer together with the item.
        ApiClient2.getInstance()
                .getLibraryStore()
                .saveManga(manga)
                .compose(bindToLifecycle())
                .compose(SchedulerTransformers.ioTransformer())
                .subscribe(SearchSelectionConsumer.create(this, item));
    }

    private void openMangaInfo(SourceSearchAdapter.SourceItem item, Boolean isInLibrary) {
        // Extras alternate key and value: "manga_id" with item.getMangaId(), then "show_new_indicator"
        // with false. The request code is 9002.
        startActivityForResultWithExtras(
                9002,
                CatalogMangaInfoActivity.class,
                new Serializable[]{"manga_id", item.getMangaId(), "show_new_indicator", false}
        );
    }

    @Override
    protected void onItemLongClick(View view, Object data) {
        final SourceSearchAdapter.SourceItem item = (SourceSearchAdapter.SourceItem) data;

        // Builds the same Manga as onItemClick; only the consumer differs, which also receives the
        // pressed view.
        Manga manga = new Manga();
        manga.setId(item.getMangaId());
        manga.setSource((MangaSource) ApiClient2.getInstance().getSyncService().getSourceById(item.itemCount).toBlocking().first());
        manga.setName(item.getTitle());
        manga.setAuthor(item.description);
        ApiClient2.getInstance()
                .getLibraryStore()
                .saveManga(manga)
                .compose(bindToLifecycle())
                .compose(SchedulerTransformers.ioTransformer())
                .subscribe(RefreshItemConsumer.create(this, view, item));

    }

    private void refreshItemView(View view, SourceSearchAdapter.SourceItem item, Boolean isInLibrary) {
        // The popup menu is anchored to the pressed view for item.getMangaId().
        mangaGridHelper.showForMangaId(view, item.getMangaId());
    }

    @Override
    protected void reloadData() {
        // do not reload
    }

    @Override
    protected Observable<Cursor> createCursorObservable() {
        // Supplies the grid's cursor from a history-repository search on getQuery();
        // onCursorLoaded casts each non-null emission to CrossSearchCursor.
        return ApiClient2.getInstance().getHistoryRepository().search(getQuery());
    }

    @Override
    protected boolean hasNoItemView() {
        return false;
    }

    @Override
    protected void onCursorLoaded(Cursor data) {
        // A null cursor clears the grid with no groups. Any other cursor must be a
        // CrossSearchCursor, or the cast throws ClassCastException.
        if (data == null) {
            updateData((Cursor) null, null);
        } else {
            CrossSearchRepository.CrossSearchCursor cursor = (CrossSearchRepository.CrossSearchCursor) data;
            updateData(data, cursor.getSourceGroups());
        }
    }

    @Override
    protected MangaGridAdapter createAdapter(Cursor cursor, List<MangaItem> libraryItems) {
        MangaGridAdapter adapter = null;

        // Construction failures are printed and swallowed, so this can return null and callers
        // must cope with a missing adapter.
        try {
            // The ad range bounds and hasSections() both come from AdSettings.
            adapter = new SourceSearchAdapter(getContext(), cursor, libraryItems, spanCount, hasSections(), AdSettings.getAllMangaNativeRangeBegin(), AdSettings.getAllMangaNativeRangeEnd());
            adapter.setFooterShown(true);
            ((SourceSearchAdapter) adapter).setListener(this);
        } catch (Exception e) {
            e.printStackTrace();
            adapter = null;
        }

        return adapter;
    }

    @Override
    public boolean hasSections() {
        return AdSettings.isAllMangaNativeEnabled();
    }

    @Override
    public void onSelectSourcesClick() {
        // Request code 100 is the one matched in onActivityResult.
        startActivityForResultWithExtras(100, SelectSearchingSourcesActivity.class, new Serializable[0]);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Every result code for request 100, including a cancel, refreshes the adapter and
            // reloads; other request codes are ignored.
            case 100:
                // refresh adapter items & reload
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                reload();
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // dismiss pop up menu
        if (mangaGridHelper != null) {
            // mangaGridHelper is null only if onCreate has not run.
            mangaGridHelper.dismiss2();
        }
    }

    /**
     * These static entries let outside callbacks reach the private handlers; isInLibrary is passed
     * through unchanged.
     */
    public static void handleItemLongClick(CrossSearchFragment fragment, View view, SourceSearchAdapter.SourceItem item, Boolean isInLibrary) {
        fragment.refreshItemView(view, item, isInLibrary);
    }

    public static void handleItemClick(CrossSearchFragment fragment, SourceSearchAdapter.SourceItem item, Boolean isInLibrary) {
        fragment.openMangaInfo(item, isInLibrary);
    }

    public static boolean handleSearchClose(CrossSearchFragment fragment) {
        return fragment.finishIfActive();
    }
}
