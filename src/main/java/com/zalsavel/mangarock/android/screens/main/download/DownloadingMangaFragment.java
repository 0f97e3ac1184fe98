/*
 * Shows the download queue across all manga, one row per manga, with a pause-all or resume-all
 * action, an edit dialog and a long-press popup for removing a manga. Every load goes through
 * reloadQueue: the library store's queryAll runs on the IO transformer, onQueueLoaded sets the
 * menu items and the empty view, DownloadingItemsLoader builds items on the computation
 * transformer, and applyMangaList gives them, together with the cursor, to the adapter. Task start
 * and completion events, action results, matching activity results and dialog detaches all rerun
 * this path. allDownloading picks the icon and the effect of the action, and pauseActionPending
 * keeps a tap's choice until the next task event. snapshotIds holds the ids present at a resume
 * tap, so long-pressing one of those manga shows the downloading popup.
 */
package com.zalsavel.mangarock.android.screens.main.download;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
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
import android.widget.FrameLayout;
import android.widget.PopupMenu;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalsavel.mangarock.android.app.R;
import com.zalsavel.mangarock.android.lib.downloads.DownloadReceiver;
import com.zalsavel.mangarock.android.screens.BaseDrawerActivity;
import com.zalsavel.mangarock.android.screens.BaseFragment;
import com.zalsavel.mangarock.android.screens.main.MainActivity;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.ApiClient2;
import unnamed.DownloadingItemsLoader;
import unnamed.DownloadingMangaAdapter;
import unnamed.Logger;
import unnamed.MangaItem;
import unnamed.SchedulerTransformers;
import unnamed.ViewActionListener;

public class DownloadingMangaFragment extends BaseFragment
        implements ViewActionListener,
        DownloadReceiver.DownloadListener,
        DownloadReceiver.TaskListener {
    /**
     * Tag for the info, warn and error messages logged below.
     */
    private static final Logger logger = Logger.builder()
            .tag("DOWNLOAD")
            .build();
    @Bind(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @Bind(R.id.no_item_container)
    protected FrameLayout mNoItemContainer;
    /**
     * Inflated by showEmptyView the first time and reused afterwards.
     */
    View emptyView;
    /**
     * Both menu items stay null until onCreateOptionsMenu, so each use checks them.
     */
    MenuItem editItem;
    MenuItem pauseItem;
    DownloadingMangaAdapter adapter;
    /**
     * Set when a pause or resume is tapped and cleared when a download task starts or ends, so
     * queue loads in between do not recompute allDownloading and the tap decides the icon.
     */
    private boolean pauseActionPending = false;
    /**
     * Computed from the first item in applyMangaList unless a tap is pending; when true, the
     * action pauses all downloads, otherwise it resumes them.
     */
    boolean allDownloading;
    /**
     * Filled from the adapter's ids on a resume tap and cleared on every pause or resume tap;
     * removeManga drops the removed id.
     */
    private Set<Integer> snapshotIds;
    private Set<Integer> removedIds;
    /**
     * A weak reference lets a shown popup be dismissed later without this fragment keeping it
     * alive.
     */
    private WeakReference<PopupMenu> popupMenu;
    private boolean loaded = false;

    public static DownloadingMangaFragment newInstance() {
        return new DownloadingMangaFragment();
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Only a MainActivity host gets this action bar title; other activities skip it.
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).setActionBarTitle(R.string.actionbar_title_Downloading_Queue);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Only the download and task listeners are registered, so no progress callbacks arrive.
        DownloadReceiver.addListener((DownloadReceiver.DownloadListener) this);
        DownloadReceiver.addListener((DownloadReceiver.TaskListener) this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.swapData((Cursor) null, (List<MangaItem>) null);
        }
        // Clears the bound view fields through the ViewBinder's unbind.
        ButterKnife.unbind(this);
        DownloadReceiver.removeListener((DownloadReceiver.DownloadListener) this);
        DownloadReceiver.removeListener((DownloadReceiver.TaskListener) this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = null;
        // Without an activity, no view is built and null is returned.
        if (getActivity() != null) {
            getActivity().setTitle(R.string.actionbar_title_Downloading_Queue);
            rootView = inflater.inflate(R.layout.fragment_download_queue, container, false);
            ButterKnife.bind(this, rootView);
            adapter = new DownloadingMangaAdapter(getActivity(), null, null,
                    false, false, 0, 0);
            // The observer updates the enabled state of the menu items whenever the adapter
            // reports a full data change.
            adapter.registerAdapterDataObserver(adapterObserver);
            adapter.setClickListener(this);
            mRecyclerView.setAdapter(adapter);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            // The id sets must exist before any tap or long-press reads them.
            initIdSets();
            reloadQueue();
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onCreateView.
        adapter.unregisterAdapterDataObserver(adapterObserver);
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only these request and result codes trigger a reload; every other result is ignored.
        if (requestCode == 9002) {
            if (resultCode == 101
                    || resultCode == 100) {
                reloadQueue();
            }
        }
    }

    private void initIdSets() {
        snapshotIds = new HashSet<>();
        removedIds = new HashSet<>();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
        inflater.inflate(R.menu.download_queue, menu);
        pauseItem = menu.findItem(R.id.action_download_pause);
        editItem = menu.findItem(R.id.action_edit);
        updateMenuState();
    }

    /**
     * Enables edit and pause only while the adapter has rows; both onCreateOptionsMenu and the
     * adapter observer call this.
     */
    public void updateMenuState() {
        boolean lstFull = (adapter != null && adapter.getItemCount() > 0);
        if (editItem != null) {
            editItem.setEnabled(lstFull);
        }
        if (pauseItem != null) {
            pauseItem.setEnabled(lstFull);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        if (i == R.id.action_download_pause) {
            // The flag and icon flip at once and pauseActionPending is set, so the reload after
            // onForcePauseResult keeps the tapped state. For example, tapping while all are
            // downloading shows the resume icon right away and keeps it until onTaskStarted or
            // onTaskCompleted clears the pending flag.
            if (allDownloading) {
                snapshotIds.clear();
                removedIds.clear();
                ApiClient2.getInstance().getLibraryStore().pauseAllDownloads()
                        .compose(bindToLifecycle())
                        .compose(SchedulerTransformers.ioTransformer())
                        .subscribe(this::onForcePauseResult, DownloadingMangaFragment::logError);
                pauseActionPending = true;
                allDownloading = false;
                updatePauseIcon();
            } else {
                snapshotIds.clear();
                removedIds.clear();
                // Records the ids listed before resetAll, so their long-press shows the
                // downloading popup even before their own state changes.
                snapshotIds.addAll(adapter.getAllIds());
                ApiClient2.getInstance().getLibraryStore().resetAll()
                        .compose(bindToLifecycle())
                        .compose(SchedulerTransformers.ioTransformer())
                        .subscribe(this::onResumeResult, DownloadingMangaFragment::logError);
                pauseActionPending = true;
                allDownloading = true;
                updatePauseIcon();
            }
        } else if (i == R.id.action_edit) {
            EditDownloadingMangaDialogFragment dialog = new EditDownloadingMangaDialogFragment();
            dialog.show(getFragmentManager(), "edit");
            // The listener reloads the queue when the dialog detaches; the drawer count reload, by
            // contrast, runs as soon as the dialog opens.
            dialog.setOnDetachListener(this::reloadAll);
            if (getActivity() != null && getActivity() instanceof BaseDrawerActivity) {
                ((BaseDrawerActivity) getActivity()).loadDownloadingCount();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reloads whatever the outcome; b only decides whether success or failure is logged.
     */
    private void onForcePauseResult(Boolean b) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        reloadQueue();
        if (b) {
            logger.info("force all pause success");
        } else {
            logger.warn("force all pause fail");
        }
    }

    private void onResumeResult(Boolean b) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        reloadQueue();
        if (b) {
            logger.info("resume download success");
        } else {
            logger.warn("resume download fail");
        }
    }

    private void reloadAll() {
        reloadQueue();

    }

    /**
     * Drops the id from both sets before the archive request, and onRemoveResult reloads the queue
     * once the request finishes.
     */
    private void removeManga(final int mangaId) {
        logger.info("remove download %s", mangaId);
        snapshotIds.remove(mangaId);
        removedIds.remove(mangaId);
        ApiClient2.getInstance().getLibraryStore().archiveManga(mangaId)
                .compose(bindToLifecycle())
                .compose(SchedulerTransformers.ioTransformer())
                .subscribe((Boolean result) -> onRemoveResult(mangaId, result));
    }

    private void onRemoveResult(int mangaId, Boolean result) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        reloadQueue();
        if (!result) {
            logger.warn("Remove download manga error : %s", mangaId);
        }
    }

    /**
     * Does nothing once the activity is gone, so late callbacks start no new query.
     */
    private void reloadQueue() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        ApiClient2.getInstance().getLibraryStore().queryAll()
                .compose(bindToLifecycle())
                .compose(SchedulerTransformers.ioTransformer())
                .subscribe(this::onQueueLoaded,
                        DownloadingMangaFragment::logError);
    }

    /**
     * The menu items follow the cursor's row count here, because the adapter still holds the
     * previous data at this point.
     */
    private void onQueueLoaded(final Cursor cursor) {
        if (getActivity() == null || getActivity().isFinishing()) {
            if (cursor != null) {
                cursor.close();
            }
            return;
        }
        if (editItem != null) {
            editItem.setEnabled(cursor != null && cursor.getCount() > 0);
        }
        if (pauseItem != null) {
            pauseItem.setEnabled(cursor != null && cursor.getCount() > 0);
        }
        if (cursor == null || cursor.getCount() == 0) {
            showEmptyView();
        } else {
            mNoItemContainer.setVisibility(View.GONE);
        }
        // The cursor goes on to loadMangaList whether or not it has rows, so the list is replaced
        // even when the empty view is shown.
        loadMangaList(cursor);
    }

    private static void logError(Throwable throwable) {
        logger.error(throwable, "Load downloading queue error");
    }

    /**
     * Inflates the empty view at most once; if createEmptyView returns null, the container is
     * shown with no child.
     */
    protected void showEmptyView() {
        if (this.emptyView == null) {
            emptyView = createEmptyView(mNoItemContainer);
            if (emptyView != null) {
                emptyView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                mNoItemContainer.addView(this.emptyView);
            }
        }
        mNoItemContainer.setVisibility(View.VISIBLE);
    }

    /**
     * attachToRoot is false because showEmptyView sets layout params and adds the view itself.
     */
    protected View createEmptyView(ViewGroup parent) {
        return LayoutInflater.from(getContext())
                .inflate(R.layout.empty_downloading, parent, false);
    }

    private void loadMangaList(final Cursor cursor) {
        DownloadingItemsLoader.loadDownloadingItems(getContext(), cursor)
                .compose(bindToLifecycle())
                .compose(SchedulerTransformers.computationTransformer())
                .subscribe((List<MangaItem> mangaItems) -> applyMangaList(cursor, mangaItems));
    }

    /**
     * Closes the cursor if the activity is gone, because the adapter will never take it.
     */
    private void applyMangaList(Cursor cursor, List<MangaItem> mangaItems) {
        if (getActivity() == null || getActivity().isFinishing()) {
            if (cursor != null) {
                cursor.close();
            }
            return;
        }
        // While a pause or resume tap is pending, the loaded items do not override the state the
        // tap set.
        if (!pauseActionPending) {
            // True only when the first item has index 0 and a positive id.
            allDownloading = mangaItems.size() >= 1
                    && mangaItems.get(0).index == 0
                    && mangaItems.get(0).id > 0;
            updatePauseIcon();
        }
        adapter.swapData(cursor, mangaItems);
    }

    /**
     * The icon and title show what tapping will do: pause all while all are downloading, resume
     * otherwise.
     */
    private void updatePauseIcon() {
        if (pauseItem != null) {
            if (allDownloading) {
                pauseItem.setIcon(R.drawable.selector_ic_menu_download_pause);
                pauseItem.setTitle(R.string.menu_download_Pause_all);
            } else {
                pauseItem.setIcon(R.drawable.selector_ic_menu_download_resume);
                pauseItem.setTitle(R.string.menu_download_Resume_download);
            }
        }
    }


    /**
     * A task event ends the pending tap, so the next load recomputes allDownloading from the
     * items. Events for any manga take effect here.
     */
    @Override
    public void onTaskCompleted(int mangaId, int chapterId, long requestId, int state) {
        logger.info("onTaskCompleted : %s, %s, %s", mangaId, chapterId, state);
        pauseActionPending = false;
        reloadQueue();
    }

    @Override
    public void onTaskStarted(int mangaId, int chapterId, long requestId) {
        logger.info("onTaskStarted : %s, %s", mangaId, chapterId);
        pauseActionPending = false;
        reloadQueue();
    }

    /**
     * Opens the chapter screen for the tapped manga and passes its id and title as extras.
     */
    @Override
    public void onItemClick(View view, Object o) {
        DownloadingMangaAdapter.DownloadingMangaItem item = (DownloadingMangaAdapter.DownloadingMangaItem) o;
        startActivityWithExtras(DownloadingChapterActivity.class,
                "mangaId", item.getMangaId(),
                "mangaName", item.getTitle());
    }

    @Override
    public void onItemLongClick(View view, Object o) {
        DownloadingMangaAdapter.DownloadingMangaItem item = (DownloadingMangaAdapter.DownloadingMangaItem) o;
        // A manga counts as downloading if the item says so or if its id was captured at the last
        // resume tap.
        if (item.isDownloading() || snapshotIds.contains(item.getMangaId())) {
            showPopup(view, item, R.menu.popup_manga_downloading_queue_downloading);
        } else {
            showPopup(view, item, R.menu.popup_manga_downloading_queue_queuing);
        }
    }

    /**
     * Dismisses any earlier popup first, so at most one popup is tracked.
     */
    private void showPopup(View anchor, final DownloadingMangaAdapter.DownloadingMangaItem item,
                           int menuResource) {
        dismissPopup();
        PopupMenu popup = new PopupMenu(getActivity(), anchor);
        popup.inflate(menuResource);
        popup.setOnMenuItemClickListener(menuItem -> onPopupItemClick(item, menuItem));
        popup.show();
        popupMenu = new WeakReference<PopupMenu>(popup);
    }

    /**
     * Only the remove item has an effect here; the method returns false for every item.
     */
    private boolean onPopupItemClick(DownloadingMangaAdapter.DownloadingMangaItem item, MenuItem menuItem) {
        int i = menuItem.getItemId();
        if (i == R.id.action_download_pause) {
        } else if (i == R.id.action_remove) {
            removeManga(item.getMangaId());
        }
        return false;
    }

    @Override
    protected boolean isScreenTrackingEnabled() {
        return true;
    }


    /**
     * The reference is cleared only when the popup was still reachable and has been dismissed.
     */
    private void dismissPopup() {
        if (popupMenu != null && popupMenu.get() != null) {
            popupMenu.get().dismiss();
            popupMenu = null;
        }
    }

    /**
     * Dismisses the popup when the configuration changes.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        dismissPopup();
    }

    /**
     * Only onChanged is overridden, so the menu state follows full data-set changes, not
     * item-range notifications.
     */
    private RecyclerView.AdapterDataObserver adapterObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateMenuState();
            super.onChanged();
        }
    };

    /**
     * Static forwarders reach the private callbacks from outside the class; each one only
     * delegates.
     */
    public static void onForcePauseCallback(DownloadingMangaFragment fragment, Boolean b) {
        fragment.onForcePauseResult(b);
    }

    public static void onResumeCallback(DownloadingMangaFragment fragment, Boolean b) {
        fragment.onResumeResult(b);
    }

    public static void reloadCallback(DownloadingMangaFragment fragment) {
        fragment.reloadAll();
    }

    public static void onRemoveCallback(DownloadingMangaFragment fragment, int mangaId, Boolean result) {
        fragment.onRemoveResult(mangaId, result);
    }

    public static void onQueueCallback(DownloadingMangaFragment fragment, Cursor cursor) {
        fragment.onQueueLoaded(cursor);
    }

    public static void logLoadError(Throwable throwable) {
        logError(throwable);
    }

    public static void onListCallback(DownloadingMangaFragment fragment, Cursor cursor, List<MangaItem> mangaItems) {
        fragment.applyMangaList(cursor, mangaItems);
    }

    public static boolean onPopupCallback(DownloadingMangaFragment fragment,
                                          DownloadingMangaAdapter.DownloadingMangaItem item, MenuItem menuItem) {
        return fragment.onPopupItemClick(item, menuItem);
    }
}
