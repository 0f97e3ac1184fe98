/*
 * Shows the download queue of one manga, taken from the "mangaId" argument, as a list of chapter
 * rows with header items. Each load queries the chapter store on the IO transformer, then builds
 * the header items on the computation transformer, and hands the cursor and the headers to the
 * adapter together. Download receiver events for added, started or completed tasks rerun the load,
 * and so do pause, resume and edit actions. The fragment registers with the receiver in onCreate
 * and unregisters in onDestroy. The header list also sets the downloading flag that picks the
 * pause or resume menu action, and an empty query finishes the hosting activity.
 */
package com.zalsavel.mangarock.android.screens.main.download;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalsavel.mangarock.android.app.R;
import com.zalsavel.mangarock.android.lib.downloads.DownloadReceiver;
import com.zalsavel.mangarock.android.screens.BaseFragment;
import com.zalsavel.mangarock.android.screens.main.download.adapter.DownloadingChapterAdapter;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiClient2;
import unnamed.Logger;
import unnamed.MangaItem;
import unnamed.SchedulerTransformers;
import rx.Observable;
import rx.Subscriber;

/**
 * Displays the downloading chapters of a given manga.
 */
public class DownloadingChapterFragment extends BaseFragment implements DownloadReceiver.ProgressListener,
        DownloadReceiver.DownloadListener,
        DownloadReceiver.TaskListener {
    private static final Logger logger = Logger.builder()
            .tag("DOWNLOADING").build();
    @Bind(R.id.recycler_view)
    RecyclerView mRecyclerView;
    DownloadingChapterAdapter adapter;
    /**
     * Read from the arguments in onCreate and passed to every store query and action.
     */
    int mangaId;
    /**
     * True when the first built item has index 0 and a positive id; it decides whether the menu
     * action pauses or restores this manga.
     */
    private boolean downloading;
    /**
     * Stays null until onCreateOptionsMenu runs, so each use checks it first.
     */
    private MenuItem pauseItem;

    /**
     * The "mangaId" key must match the one onCreate reads back.
     */
    public static DownloadingChapterFragment newInstance(int mangaId) {
        Bundle arg = new Bundle();
        arg.putInt("mangaId", mangaId);
        DownloadingChapterFragment fragment = new DownloadingChapterFragment();
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Requires arguments set by newInstance; without them getArguments() returns null and this
        // line throws.
        mangaId = getArguments().getInt("mangaId");
        // Each cast picks the addListener overload for one interface, so all three callback kinds
        // reach this fragment; each registration is paired with a removal in onDestroy.
        DownloadReceiver.addListener((DownloadReceiver.DownloadListener) this);
        DownloadReceiver.addListener((DownloadReceiver.TaskListener) this);
        DownloadReceiver.addListener((DownloadReceiver.ProgressListener) this);
    }

    @Override
    public void onDestroy() {
        if (adapter != null) {
            // Hands the adapter null data before the fragment goes away, so the cursor and items
            // it holds are let go.
            adapter.swapData((Cursor) null, (List<MangaItem>) null);
        }
        DownloadReceiver.removeListener((DownloadReceiver.DownloadListener) this);
        DownloadReceiver.removeListener((DownloadReceiver.TaskListener) this);
        DownloadReceiver.removeListener((DownloadReceiver.ProgressListener) this);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_downloading_queue_chapter, container, false);
        ButterKnife.bind(this, v);
        // The adapter starts with no data; loadDownloads fills it asynchronously.
        adapter = new DownloadingChapterAdapter(getActivity(), null, null);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Loading here means every recreated view runs a fresh query.
        loadDownloads();
        return v;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The menu is cleared so only this fragment's items are shown. pauseItem stays null until
        // this runs, which is why updatePauseIcon checks it and is called here too.
        menu.clear();
        inflater.inflate(R.menu.downloading_queue_chapter, menu);
        pauseItem = menu.findItem(R.id.action_download_pause);
        updatePauseIcon();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        if (i == R.id.action_download_pause) {
            // While downloading, the action pauses this manga; otherwise restoreManga resumes it.
            // Both results trigger a reload.
            if (downloading) {
                ApiClient2.getInstance().getLibraryStore().pauseDownloads(mangaId)
                        .compose(bindToLifecycle())
                        .compose(SchedulerTransformers.ioTransformer())
                        .subscribe(this::onPauseDone, DownloadingChapterFragment::logError);
            } else {
                ApiClient2.getInstance().getLibraryStore().restoreManga(mangaId)
                        .compose(bindToLifecycle())
                        .compose(SchedulerTransformers.ioTransformer())
                        .subscribe(this::onResumeDone, DownloadingChapterFragment::logError);
            }
        } else if (i == R.id.action_edit) {
            EditDownloadingChapterDialogFragment dialog =
                    EditDownloadingChapterDialogFragment.newInstance(mangaId, false);
            // Reloads when the edit dialog detaches, so its changes show in the list.
            dialog.setOnDetachListener(this::refresh);
            dialog.show(getFragmentManager(), "DownloadChapterListDialogFragment");
        }
        return super.onOptionsItemSelected(item);
    }

    private void onPauseDone(Boolean b) {
        // The result can arrive after the activity has closed, so nothing is touched then.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        loadDownloads();
    }

    private void onResumeDone(Boolean b) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        loadDownloads();
    }

    private void refresh() {
        loadDownloads();
    }

    /**
     * Queries the chapters queued for mangaId and sends the cursor to handleCursor; any error goes
     * to logError, which discards it.
     */
    private void loadDownloads() {
        ApiClient2.getInstance().getChapterStore()
                .queryDownloadingChapters(mangaId)
                .compose(bindToLifecycle())
                .compose(SchedulerTransformers.ioTransformer())
                .subscribe(this::handleCursor,
                        DownloadingChapterFragment::logError);

    }

    /**
     * Closes every cursor it does not pass on. A null or empty result finishes the activity: for
     * example, when the last chapter completes, onTaskCompleted reloads, the count is 0 and the
     * screen closes.
     */
    private void handleCursor(Cursor cursor) {
        if (getActivity() == null || getActivity().isFinishing()) {
            if (cursor != null) {
                cursor.close();
            }
            return;
        }
        if (cursor == null || cursor.getCount() == 0) {
            if (cursor != null) {
                cursor.close();
            }
            getActivity().finish();
            return;
        }
        subscribeChapters(cursor);
    }

    private static void logError(Throwable throwable) {
        // fail silently
    }

    /**
     * The cursor stays open and is passed unchanged to applyChapters together with the items built
     * from it.
     */
    private void subscribeChapters(final Cursor cursor) {
        queryChapters(cursor)
                .compose(bindToLifecycle())
                .compose(SchedulerTransformers.computationTransformer())
                .subscribe((List<MangaItem> chapters) -> applyChapters(cursor, chapters));
    }

    /**
     * Closes the cursor if the activity is gone, because the adapter will never take it.
     */
    private void applyChapters(Cursor cursor, List<MangaItem> mangaItems) {
        if (getActivity() == null || getActivity().isFinishing()) {
            if (cursor != null) {
                cursor.close();
            }
            return;
        }
        // With rows whose column 4 reads 0, 0, 1, buildChapterList puts the Downloading header,
        // with id 2, first in the list; this check then needs that item's index to be 0.
        downloading = mangaItems.size() >= 1
                && mangaItems.get(0).index == 0
                && mangaItems.get(0).id > 0;
        updatePauseIcon();
        // The adapter receives the same cursor that the header items were counted from.
        adapter.swapData(cursor, mangaItems);
    }

    /**
     * Observable.create defers the cursor scan until subscription, so it runs on the computation
     * transformer that subscribeChapters applies.
     */
    Observable<List<MangaItem>> queryChapters(final Cursor cursor) {
        return Observable.create((Subscriber<? super List<MangaItem>> emitter) -> buildChapterList(cursor, emitter));
    }

    private void buildChapterList(Cursor chapterCursor, Subscriber<? super List<MangaItem>> emitter) {
        // Emits a null list for a null cursor; handleCursor filters out null cursors before this
        // path.
        if (chapterCursor == null) {
            emitter.onNext((List<MangaItem>) null);
            emitter.onCompleted();
            return;
        }
        List<MangaItem> chapters = new ArrayList<>();
        // The id field of this header counts the leading downloading rows and starts at 0.
        MangaItem downloadingChapters = new MangaItem(0,
                getString(R.string.download_downloading_item_Downloading),
                0);
        boolean hasMoreData = chapterCursor.moveToFirst();
        while (hasMoreData) {
            // rows are counted as downloading until the first one with a non-zero value in column 4
            if (chapterCursor.getInt(4) == 0) {
                downloadingChapters.id++;
            } else {
                // At the first non-zero row, one Queuing header is added and the scan stops; later
                // rows are not examined.
                MangaItem queuingChapters = new MangaItem(0,
                        getString(R.string.download_downloading_item_Queuing),
                        1);
                chapters.add(queuingChapters);
                break;
            }
            hasMoreData = chapterCursor.moveToNext();
        }
        // The Downloading header is added only when at least one leading row was counted, and it
        // goes in front of the Queuing header: values 0, 0, 1, 0 give [Downloading with id 2,
        // Queuing].
        if (downloadingChapters.id > 0) {
            chapters.add(0, downloadingChapters);
        }
        // Skips the emission when the subscriber is already gone, for example after the lifecycle
        // ended.
        if (!emitter.isUnsubscribed()) {
            emitter.onNext(chapters);
            emitter.onCompleted();
        }
    }

    /**
     * The icon and title show what tapping the action will do: pause while downloading, resume
     * otherwise.
     */
    private void updatePauseIcon() {
        if (pauseItem != null) {
            if (downloading) {
                pauseItem.setIcon(R.drawable.vector_ic_menu_download_pause_white);
                pauseItem.setTitle(R.string.menu_download_Pause);
            } else {
                pauseItem.setIcon(R.drawable.vector_ic_menu_download_resume_white);
                pauseItem.setTitle(R.string.menu_download_Resume_download);
            }
        }
    }

    /**
     * Events for any manga trigger a reload, because the mangaId parameter is not compared with
     * this fragment's mangaId.
     */
    @Override
    public void onTaskAdded(int mangaId, long chapterId, long requestId, String description,
                            int priority, int state) {
        loadDownloads();
    }

    /**
     * Progress events are ignored, so progress updates cause no queries.
     */
    @Override
    public void onTaskProgress(int mangaId, long downloaded, long total, String filePath,
                               int state, int batchCount) {

    }

    @Override
    public void onTaskCompleted(int mangaId, int chapterId, long requestId, int state) {
        loadDownloads();
    }

    @Override
    public void onTaskStarted(int mangaId, int chapterId, long requestId) {
        loadDownloads();
    }

    /**
     * Static forwarders reach the private callbacks from outside the class; each one only
     * delegates.
     */
    public static void reload(DownloadingChapterFragment fragment) {
        fragment.refresh();
    }

    public static void onPauseCallback(DownloadingChapterFragment fragment, Boolean b) {
        fragment.onPauseDone(b);
    }

    public static void onResumeCallback(DownloadingChapterFragment fragment, Boolean b) {
        fragment.onResumeDone(b);
    }

    public static void onCursorCallback(DownloadingChapterFragment fragment, Cursor cursor) {
        fragment.handleCursor(cursor);
    }

    public static void logLoadError(Throwable throwable) {
        logError(throwable);
    }

    public static void onApplyCallback(DownloadingChapterFragment fragment, Cursor cursor, List<MangaItem> mangaItems) {
        fragment.applyChapters(cursor, mangaItems);
    }

    public static void onBuildCallback(DownloadingChapterFragment fragment, Cursor cursor,
                                       Subscriber<? super List<MangaItem>> emitter) {
        fragment.buildChapterList(cursor, emitter);
    }
}
