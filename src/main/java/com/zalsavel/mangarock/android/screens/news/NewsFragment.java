/*
 * Shows announcements and news in one list with pull to refresh. loadMessages first fetches
 * announcements, and when they arrive, fetches news. Both lists then go to buildItemList, which
 * builds a flat list through the computation transformer, and showItems puts that list into a new
 * adapter. Each Rx callback is a consumer object built with this fragment. Because the handlers
 * are private and those classes are in another package, the handlers are reached through the
 * public static forward methods at the end. Every subscription is bound to the fragment's
 * lifecycle. A news id asked for before the list exists is kept in pendingPid and tried again once
 * the list is shown.
 */
package com.zalsavel.mangarock.android.screens.news;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalsavel.mangarock.android.app.R;
import com.zalsavel.mangarock.android.lib.model.Announcement;
import com.zalsavel.mangarock.android.lib.model.News;
import com.zalsavel.mangarock.android.screens.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import unnamed.AnnouncementNewsRepository;
import unnamed.ApiClient2;
import unnamed.AdLinkHandler;
import unnamed.ItemClickSupport;
import unnamed.NewsAdapter;
import unnamed.NewsFragmentNewsLoadErrorConsumer;
import unnamed.NewsFragmentBooleanConsumer;
import unnamed.NewsFragmentDataConsumer;
import unnamed.NewsFragmentDismissErrorConsumer;
import unnamed.NewsFragmentErrorConsumer;
import unnamed.NewsFragmentHeaderConsumer;
import unnamed.NewsFragmentItemConsumer;
import unnamed.NewsFragmentListConsumer;
import unnamed.NewsFragmentLoadErrorConsumer;
import unnamed.NewsFragmentMangaListConsumer;
import unnamed.NewsFragmentNetworkErrorConsumer;
import unnamed.NewsFragmentObjectConsumer;
import unnamed.NewsFragmentSyncErrorConsumer;
import unnamed.NewsHeaderItem;
import unnamed.NewsItem;
import unnamed.NewsItemClickListener;
import unnamed.NewsListItem;
import unnamed.SchedulerTransformers;
import rx.Observable;
import rx.Subscriber;

public class NewsFragment extends BaseFragment


        implements
        SwipeRefreshLayout.OnRefreshListener,
        NewsAdapter.NewsItemListener {

    /**
     * These fields are package-private so the generated binder in this package can assign them.
     */
    @Bind(R.id.recycler_view) RecyclerView mRecyclerView;
    @Bind(R.id.loading) ProgressBar mProgressBar;
    @Bind(R.id.swipe_refresh_layout) SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Null until the first list is shown, and replaced with a new adapter on each load; readers
     * check it for null.
     */
    NewsAdapter adapter;
    /**
     * A news id waiting for the list to load; showItems reads it and clears it.
     */
    String pendingPid;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_recycler_view, container, false);
        ButterKnife.bind(this, view);

        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Sets the pull distance needed to start a refresh from a dimension resource, cast from
        // float pixels to int.
        mSwipeRefreshLayout.setDistanceToTriggerSync((int) getResources().getDimension(R.dimen.swipe_refresh_distance));
        setupRecyclerView();

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The first load is not forced; onRefresh and new intents from the activity pass true.
        loadMessages(false);
    }

    public void scrollToNews(String pid) {
        if (adapter != null) {
            int position = adapter.indexOfNewsId(pid);
            // collectItems always puts a header at index 0, so a real item is never there; any
            // result that is not above 0 leaves the pid pending instead.
            if (position > 0) {
                openItem(position, adapter.getItem(position));
            } else {
                // Try to open the news after the list loads
                pendingPid = pid;
            }
        } else {
            // Try to open the news after the list loads
            pendingPid = pid;
        }
    }

    private void setupRecyclerView() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);

        // onItemClick is private, so a click listener from another package has to reach it through
        // forwardItemClick.
        ItemClickSupport.get(mRecyclerView).setOnItemClickListener(NewsItemClickListener.create(this));
    }

    private void onItemClick(RecyclerView parent, int position, View view) {
        if (adapter != null) {
            NewsListItem item = adapter.getItem(position);
            openItem(position, item);
        }
    }

    private void openItem(int position, NewsListItem item) {
        // Header rows are ignored; only NewsItem rows are marked read and opened.
        if (item instanceof NewsItem) {
            setReadState(position, (NewsItem) item);
            // thumbnailUrl holds the item's action string, copied from getAction() in
            // collectItems.
            AdLinkHandler.handleAdUrl(getContext(), ((NewsItem) item).thumbnailUrl);
        }
    }

    public void loadMessages(boolean force) {
        AnnouncementNewsRepository newsRepository = ApiClient2.getInstance().getSettingsStore();
        // On success, the consumer receives the repository along with the announcements, so news
        // can be fetched from the same store next.
        newsRepository.getAnnouncements(force)
                .compose(bindToLifecycle())
                .compose(SchedulerTransformers.ioTransformer())
                .subscribe(NewsFragmentMangaListConsumer.create(this, newsRepository), NewsFragmentDismissErrorConsumer.create(this));
    }

    /**
     * list holds the announcements and may be null; it is passed on unchanged to be combined with
     * the news.
     */
    private void onAnnouncementsLoaded(AnnouncementNewsRepository newsRepository, List list) {
        if (list != null) {
            logger.info("NewsFragment", list.size() + " announcements.");
        } else {
            logger.info("NewsFragment", "No announcement.");
        }

        // News is requested only after announcements have loaded, so the two lists reach
        // onFeedsLoaded together.
        newsRepository.getNews()
                .compose(bindToLifecycle())
                .compose(SchedulerTransformers.ioTransformer())
                .subscribe(NewsFragmentListConsumer.create(this, list), NewsFragmentNewsLoadErrorConsumer.create(this));
    }

    /**
     * list is the announcements and list2 is the news; either may be null or empty.
     */
    private void onFeedsLoaded(List list, List list2) {
        if (list2 != null) {
            logger.info("NewsFragment", list2.size() + " news.");
        } else {
            logger.info("NewsFragment", "No news.");
        }
        buildItemList(list,list2);
    }

    private void onNewsLoadError(Throwable e) {
        logger.error("NewsFragment", "Could not load news", e);
        // Only the refresh indicator is stopped, so the list already shown stays on screen.
        mSwipeRefreshLayout.setRefreshing(false);
    }

    private void onAnnouncementsLoadError(Throwable e) {
        logger.error("NewsFragment", "Could not load announcements", e);
        mSwipeRefreshLayout.setRefreshing(false);
    }

    private void buildItemList(final List<Announcement> announcements, final List<News> news) {
        // The list is built inside Observable.create with the computation transformer; a single
        // list goes to onItemsReady, and an error goes to its error consumer.
        Observable.create(NewsFragmentDataConsumer.create(this, announcements, news))
                .compose(bindToLifecycle())
                .compose(SchedulerTransformers.computationTransformer())
                .subscribe(NewsFragmentObjectConsumer.create(this), NewsFragmentNetworkErrorConsumer.create(this));
    }

    /**
     * Builds an optional announcement section and then an optional news section; a null or empty
     * list leaves out its section, header included. For example, 2 announcements and 3 news give
     * [announcement header, a1, a2 highlighted, news header, n1, n2, n3 highlighted], which is 7
     * rows.
     */
    private void collectItems(List list, List list2, Subscriber resultEmitter) {
        List<NewsListItem> items = new ArrayList<NewsListItem>();

        if (list != null && list.size() > 0) {
            NewsHeaderItem AnnouncementHeader = new NewsHeaderItem();
            AnnouncementHeader.title = getString(R.string.news_header_Announcement);
            items.add(AnnouncementHeader);

            NewsItem latest = null;
            for (Announcement announcement : (List<Announcement>) list) {
                NewsItem item = new NewsItem();

                // Announcement
                item.id = announcement.getId();
                item.name = announcement.getTitle();
                item.author = announcement.getBody();
                item.thumbnailUrl = announcement.getAction();
                item.read = announcement.isRead();
                // downloaded marks the row as an announcement; setReadState uses it to choose
                // which store call marks the row read.
                item.downloaded = true;

                // After the loop, latest is the last announcement.
                latest = item;
                items.add(item);
            }

            if (latest != null) {
                // Flag the last item of the section
                latest.highlighted = true;
            }
        }

        if (list2 != null && list2.size() > 0) {
            NewsHeaderItem newsHeader = new NewsHeaderItem();
            newsHeader.title = getString(R.string.news_header_News);
            // Only the news header is marked expanded.
            newsHeader.expanded = true;
            items.add(newsHeader);

            NewsItem latest = null;
            for (News news : (List<News>) list2) {
                NewsItem item = new NewsItem();

                item.id = news.getId();
                item.name = news.getTitle();
                item.author = news.getBody();
                item.thumbnailUrl = news.getAction();
                item.read = news.isRead();
                // false marks a news row, so setNewsRead is used for it.
                item.downloaded = false;

                latest = item;
                items.add(item);
            }

            if (latest != null) {
                // Flag the last item of the section
                latest.highlighted = true;
            }
        }

        // Emits exactly one list, which may be empty, and then completes.
        resultEmitter.onNext(items);
        resultEmitter.onCompleted();
    }

    private void onItemsReady(Object object) {
        // The object is the list emitted by collectItems.
        showItems((List<NewsListItem>) object);
    }

    private void onItemsError(Throwable e) {
        logger.error("NewsFragment", "Could not populate item list", e);
    }

    private void showItems(List<NewsListItem> items) {
        // Each load builds a new adapter, so positions always refer to the current list.
        adapter = new NewsAdapter(items);
        adapter.setListener(this);

        mRecyclerView.setAdapter(adapter);
        mProgressBar.setVisibility(View.GONE);
        mSwipeRefreshLayout.setRefreshing(false);

        if (!TextUtils.isEmpty(pendingPid)) {
            // scrollToNews may store the pid again if it is still not found, but the line below
            // then clears it, so each pending pid is tried only once after a load.
            scrollToNews(pendingPid);
            pendingPid = null;
        }
    }

    private void setReadState(final int position, final NewsItem item) {
        // Rows with downloaded false are news and go to setNewsRead; all other rows are
        // announcements.
        if (!item.downloaded) {
            ApiClient2.getInstance().getSettingsStore().setNewsRead(item.id, true)
                    .compose(bindToLifecycle())
                    .compose(SchedulerTransformers.ioTransformer())
                    .subscribe(NewsFragmentHeaderConsumer.create(this, item, position), NewsFragmentSyncErrorConsumer.create(this));
        } else {
            ApiClient2.getInstance().getSettingsStore().setAnnouncementRead(item.id, true)
                    .compose(bindToLifecycle())
                    .compose(SchedulerTransformers.ioTransformer())
                    .subscribe(NewsFragmentItemConsumer.create(this, item, position), NewsFragmentErrorConsumer.create(this));
        }

    }

    private void onNewsMarkedRead(NewsItem item, int position, Boolean aBoolean) {
        // Changes only the local row and redraws that position; the Boolean result is not checked.
        item.read = true;
        adapter.notifyItemChanged(position);
    }

    private void onMarkNewsReadError(Throwable e) {
        logger.warn("NewsFragment", "Could not mark as read", e);
    }

    private void onAnnouncementMarkedRead(NewsItem item, int position, Boolean aBoolean) {
        // Same as for news: sets the row to read and redraws it at its position.
        item.read = true;
        adapter.notifyItemChanged(position);
    }

    private void onMarkAnnouncementReadError(Throwable e) {
        logger.warn("NewsFragment", "Could not mark as read", e);
    }

    @Override
    public void onRefresh() {
        // Pull to refresh forces a reload.
        loadMessages(true);
    }

    @Override
    public void onHeaderClick(NewsHeaderItem item) {
        // The header is found by comparing its title with the news header string; clicks on the
        // announcement header do nothing.
        if (item.title.equals(getString(R.string.news_header_News))) {
            ApiClient2.getInstance().getSettingsStore().clearCache()
                    .compose(bindToLifecycle())
                    .compose(SchedulerTransformers.ioTransformer())
                    .subscribe(NewsFragmentBooleanConsumer.create(this), NewsFragmentLoadErrorConsumer.create(this));
        }
    }

    private void onClearRequested(Boolean aBoolean) {
        // After the cache is cleared, messages are reloaded without force.
        loadMessages(false);
    }

    private void onClearError(Throwable e) {
        logger.error("NewsFragment", "Could not clear news messages", e);
    }

    /**
     * These public static methods let the consumer classes in another package call this fragment's
     * private handlers; each one only passes its arguments on.
     */
    public static void forwardItemClick(NewsFragment newsFragment, RecyclerView recyclerView, int i, View view) {
        newsFragment.onItemClick(recyclerView,i,view);
    }

    public static void forwardAnnouncementsLoaded(NewsFragment newsFragment, AnnouncementNewsRepository newsRepository, List list) {
        newsFragment.onAnnouncementsLoaded(newsRepository,list);
    }

    public static void forwardNewsMarkedRead(NewsFragment newsFragment, NewsItem newsItem, int i, Boolean aBoolean) {
        newsFragment.onNewsMarkedRead(newsItem,i,aBoolean);
    }

    public static void forwardClearRequested(NewsFragment newsFragment, Boolean aBoolean) {
        newsFragment.onClearRequested(aBoolean);
    }

    public static void forwardItemsReady(NewsFragment newsFragment, Object object) {
        newsFragment.onItemsReady(object);
    }

    public static void forwardAnnouncementsLoadError(NewsFragment newsFragment, Throwable throwable) {
        newsFragment.onAnnouncementsLoadError(throwable);
    }

    public static void forwardFeedsLoaded(NewsFragment newsFragment, List list, List list2) {
        newsFragment.onFeedsLoaded(list, list2);
    }

    public static void forwardCollectItems(NewsFragment newsFragment, List list, List list2, Subscriber resultEmitter) {
        newsFragment.collectItems(list,list2,resultEmitter);
    }

    public static void forwardAnnouncementMarkedRead(NewsFragment newsFragment, NewsItem newsItem, int i, Boolean aBoolean) {
        newsFragment.onAnnouncementMarkedRead(newsItem, i, aBoolean);
    }

    public static void forwardItemsError(NewsFragment newsFragment, Throwable throwable) {
        newsFragment.onItemsError(throwable);
    }

    public static void forwardNewsMarkReadError(NewsFragment newsFragment, Throwable throwable) {
        newsFragment.onMarkNewsReadError(throwable);
    }

    public static void forwardAnnouncementMarkReadError(NewsFragment newsFragment, Throwable throwable) {
        newsFragment.onMarkAnnouncementReadError(throwable);
    }

    public static void forwardClearError(NewsFragment newsFragment, Throwable throwable) {
        newsFragment.onClearError(throwable);
    }

    public static void forwardNewsLoadError(NewsFragment newsFragment, Throwable throwable) {
        newsFragment.onNewsLoadError(throwable);
    }
}
