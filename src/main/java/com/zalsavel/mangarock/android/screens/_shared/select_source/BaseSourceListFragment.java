/*
 * Abstract fragment that lists manga sources grouped by language, with pull-to-refresh, a retry
 * button and a subclass-built adapter. Loading runs in stages, each taking what the previous one
 * fetched: loadSources requests sources keyed by language, onGroupsLoaded takes that map and
 * requests the pinned sources, loadSections turns both into a flat header, source and divider
 * list, and onSectionsResolved picks the selected source id before showSources installs the
 * adapter. Every request is tied to the fragment's lifecycle and runs on the io scheduler, while
 * sectioning runs on the computation scheduler. The static methods at the end forward to private
 * steps so handler classes can invoke them.
 */
package com.zalsavel.mangarock.android.screens._shared.select_source;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalsavel.mangarock.android.app.R;
import com.zalsavel.mangarock.android.lib.model.MangaSource;
import com.zalsavel.mangarock.android.lib.model.MangaSourceStatus;
import com.zalsavel.mangarock.android.screens.BaseFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import unnamed.ApiClient2;
import unnamed.AppSettings;
import unnamed.FilterPrefs;
import unnamed.LanguageNameFormatter;
import unnamed.MultiTypeAdapter;
import unnamed.NetworkChecker;
import unnamed.SchedulerTransformers;
import unnamed.SourceDivider;
import unnamed.SourceHeader2;
import unnamed.SourceItem;
import unnamed.SourceListClickListener;
import unnamed.SourceListErrorHandler;
import unnamed.SourceListFailureHandler;
import unnamed.SourceListItem;
import unnamed.SourceListLoadedHandler;
import unnamed.SourceListPairHandler;
import unnamed.SourceLoadErrorHandler;
import unnamed.SourceMapListHandler;
import unnamed.SourceMapLoadedHandler;
import unnamed.SourceMapResultHandler;
import unnamed.SourceRetryErrorHandler;
import rx.Observable;
import rx.Subscriber;

/**
 * A fragment representing a list of Items.
 */
public abstract class BaseSourceListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Replaced with a new subclass adapter on every showSources call.
     */
    public MultiTypeAdapter<SourceListItem> adapter;

    //region bindings
    @Bind(R.id.swipe_refresh_layout)
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    @Bind(R.id.recycler_view)
    public RecyclerView mRecyclerView;
    @Bind(R.id.error_container)
    protected ViewGroup mNoConnectionContainer;
    @Bind(R.id.loading)
    protected ProgressBar mLoading;
    //endregion

    //region lifecycle
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_select_current_source, container, false);
        ButterKnife.bind(this, view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Lets the pool keep up to 12 recycled views of view type -2.
        mRecyclerView.getRecycledViewPool().setMaxRecycledViews(-2, 12);
        mNoConnectionContainer.findViewById(R.id.btn_try_again).setOnClickListener(SourceListClickListener.create(this));
        mSwipeRefreshLayout.setDistanceToTriggerSync((int) getResources().getDimension(R.dimen.swipe_refresh_distance));
        mSwipeRefreshLayout.setOnRefreshListener(this);
        return view;
    }

    /**
     * Starts a fresh load before hiding the error container.
     */
    private void onRetryClick(View view) {
        loadSources();
        mNoConnectionContainer.setVisibility(View.GONE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The first load runs here, after onCreateView has bound the views it touches.
        super.onActivityCreated(savedInstanceState);
        loadSources();
    }

    @Override
    public void onRefresh() {
        // Refresh first requests the enabled sources, then onSourcesLoaded ignores that result and
        // reruns the full load; the spinner keeps going until showSources or an error handler
        // stops it.
        ApiClient2.getInstance().getSyncService().getEnabledSources().compose(bindToLifecycle())
                .compose(SchedulerTransformers.ioTransformer())
                .subscribe(SourceListLoadedHandler.create(this), SourceListFailureHandler.create(this));
    }

    private void onSourcesLoaded(List sources) {
        loadSources();
    }

    /**
     * Only stops the spinner; the current list stays on screen.
     */
    private void onRefreshError(Throwable error) {
        logger.warnWithThrowable("BaseSourceListFragment", "Could not refresh sources", error);
        mSwipeRefreshLayout.setRefreshing(false);
    }

    private void loadSources() {
        // The loading bar stays visible until showSources or onLoadError hides it.
        showLoading();
        ApiClient2.getInstance().getSyncService().getSourcesByLanguage()
                .compose(bindToLifecycle())
                .compose(SchedulerTransformers.ioTransformer())
                .subscribe(SourceMapLoadedHandler.create(this), SourceLoadErrorHandler.create(this));
    }

    private void onGroupsLoaded(Map map) {
        ApiClient2.getInstance().getSyncService().getPinnedSources()
                .compose(bindToLifecycle())
                .compose(SchedulerTransformers.ioTransformer())
                .subscribe(SourceMapListHandler.create(this, map), SourceRetryErrorHandler.create(this));
    }

    /**
     * Sectioning is CPU work, so it runs on the computation scheduler instead of io.
     */
    private void loadSections(Map map, List list) {
        buildSections(map, list).compose(bindToLifecycle())
                .compose(SchedulerTransformers.computationTransformer())
                .subscribe(SourceListPairHandler.create(this, list), SourceListErrorHandler.create(this));
    }

    private void onSectionsResolved(List sources, List items) {
        // A negative setting means no source is chosen, and the first pinned source is used
        // instead. For a setting of -1 and pinned ids [7, 3], 7 is selected; with no pinned
        // sources the negative id is passed on.
        int currentId = FilterPrefs.getMangaSourceSetting();
        if (currentId < 0 && sources != null && sources.size() > 0) {
            currentId = ((MangaSource) sources.get(0)).getId();
        }
        showSources(items, currentId);
    }

    /**
     * Hides the loading bar and stops the spinner as soon as the adapter is installed.
     */
    protected void showSources(List<SourceListItem> items, int sourceId) {
        adapter = createAdapter(items, sourceId);

        mRecyclerView.setAdapter(adapter);
        hideLoading();
        mSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Shows the retry container only when the network status is not 1; otherwise the error is just
     * logged and the indicators stop.
     */
    private void onLoadError(Throwable throwable) {
        logger.errorWithThrowable("BaseSourceListFragment", throwable.getMessage(), throwable);
        hideLoading();
        mSwipeRefreshLayout.setRefreshing(false);
        if (NetworkChecker.getNetworkStatus(false, false) != 1) {
            mNoConnectionContainer.setVisibility(View.VISIBLE);
        }
    }

    protected abstract MultiTypeAdapter<SourceListItem> createAdapter(List<SourceListItem> items, int selectedId);

    private void showLoading() {
        mLoading.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        mLoading.setVisibility(View.GONE);
    }

    /**
     * Nothing is built until subscription, so the work runs on whatever scheduler the caller
     * composes in.
     */
    private static Observable<List<SourceListItem>> buildSections(final Map<String, List<MangaSource>> map, final List<MangaSource> selected) {
        return Observable.create(SourceMapResultHandler.create(map, selected));
    }

    /**
     * Builds one flat list: for each language key, a header, its enabled or disabled sources, then
     * a divider. Keys are ordered by the pinned sources' languages, then the app language, then
     * the rest alphabetically. With pinned languages [fr, en], app language es and keys {de, en,
     * es, fr, it}, the order is fr, en, es, de, it.
     */
    private static void fillSectionItems(Map map, List selected, Subscriber emitter) {
        List keys = new ArrayList(map.keySet());
        List selectedLangs = new ArrayList();
        // A null pinned list is allowed and adds no languages.
        if (selected != null) {
            for (MangaSource mangaSource : (List<MangaSource>) selected) {
                selectedLangs.add(mangaSource.getLanguage());
            }
        }
        String currentLang = AppSettings.getAppLanguage();
        // The app language is added only once; repeated pinned languages are harmless because
        // indexOf uses the first match.
        if (!selectedLangs.contains(currentLang)) {
            selectedLangs.add(currentLang);
        }
        Collections.sort(keys, new LanguageComparator(selectedLangs));
        List items = new ArrayList();
        for (Object key : keys) {
            SourceHeader2 item = new SourceHeader2((String)key, LanguageNameFormatter.displayLanguageName((String)key));
            items.add(item);
            int countReco = 0;
            List<SourceItem> currentReco = new ArrayList<>();
            for (MangaSource mangaSource : (List<MangaSource>)map.get(key)) {
                // Sources with any other status are skipped, though their language header and
                // divider are still added.
                if (mangaSource.getStatus().equals(MangaSourceStatus.ENABLED) || mangaSource.getStatus().equals(MangaSourceStatus.DISABLED)) {
                    SourceItem source = new SourceItem(mangaSource.getId(), mangaSource.getSourceName(), mangaSource.getDescription(), mangaSource.getStatus(), mangaSource.isRecommended());
                    source.setHeader(item);
                    // recommended sources are kept ahead of the others, in their original order
                    if (mangaSource.isRecommended()) {
                        // For sources A (recommended), B, C (recommended) the result is A, C, B.
                        currentReco.add(countReco, source);
                        countReco += 1;
                    } else {
                        currentReco.add(source);
                    }
                }
            }
            items.addAll(currentReco);
            // The header shares the same list object as the items just added.
            item.setItems(currentReco);
            items.add(new SourceDivider());
        }
        // Emits exactly one list and completes; this method has no error path of its own.
        emitter.onNext(items);
        emitter.onCompleted();
    }

    /**
     * Languages in the given list sort by their position in it and before all others; unlisted
     * languages sort by String.compareTo.
     */
    static class LanguageComparator implements Comparator {
        private List<String> languages;

        @Override
        public int compare(Object obj1, Object obj2) {
            return compareLanguages((String) obj1, (String) obj2);
        }

        public LanguageComparator(List<String> languages) {
            this.languages = languages;
        }

        public int compareLanguages(String first, String second) {
            boolean containFirst = languages.contains(first);
            boolean containSecond = languages.contains(second);
            if (containFirst && containSecond) {
                return languages.indexOf(first) - languages.indexOf(second);
            } else if (containFirst) {
                return -1;
            } else if (containSecond) {
                return 1;
            } else {
                return first.compareTo(second);
            }
        }
    }
    //endregion

    //region static handlers
    public static void onRetryClick(BaseSourceListFragment fragment, View view) {
        fragment.onRetryClick(view);
    }

    public static void onRefreshError(BaseSourceListFragment fragment, Throwable throwable) {
        fragment.onRefreshError(throwable);
    }

    public static void onSourcesLoaded(BaseSourceListFragment fragment, List list) {
        fragment.onSourcesLoaded(list);
    }

    public static void onSectionsResolved(BaseSourceListFragment fragment, List sources, List items) {
        fragment.onSectionsResolved(sources, items);
    }

    public static void onGroupsLoaded(BaseSourceListFragment fragment, Map map) {
        fragment.onGroupsLoaded(map);
    }

    public static void buildSections(BaseSourceListFragment fragment, Map map, List list) {
        fragment.loadSections(map, list);
    }

    public static void fillSections(Map map, List list, Subscriber emitter) {
        fillSectionItems(map, list, emitter);
    }

    public static void onLoadError(BaseSourceListFragment fragment, Throwable throwable) {
        fragment.onLoadError(throwable);
    }

    public static void onRetryError(BaseSourceListFragment fragment, Throwable throwable) {
        fragment.onLoadError(throwable);
    }

    public static void onSourcesError(BaseSourceListFragment fragment, Throwable throwable) {
        fragment.onLoadError(throwable);
    }
    //endregion
}
