/*
 * Shows the recent list for manga read on this device. It loads the recent cursor for the current
 * query and opens the reader when a row is tapped. A long press shows a popup with manga info or
 * removal. Removal deletes the local row, preceded by a server delete when recent sync is on, and
 * hands one Boolean to a callback bound to this fragment. The edit and search menu items are
 * cached when the menu is created and rechecked on every cursor update, so they are enabled only
 * while the adapter has rows.
 */
package com.zalsavel.mangarock.android.screens.main.recent;

import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import com.zalsavel.mangarock.android.app.R;
import com.zalsavel.mangarock.android.screens.manga_info.CatalogMangaInfoActivity;

import java.io.Serializable;
import java.lang.ref.WeakReference;

import unnamed.ApiClient2;
import unnamed.AppSettings;
import unnamed.BoundRecentCurrentDeviceBooleanCallback;
import unnamed.MangaListAdapter;
import unnamed.ReaderLauncher;
import unnamed.RecentCurrentDeviceBooleanCallback;
import unnamed.RecentCurrentDeviceDismissListener;
import unnamed.RecentCurrentDeviceLoadErrorCallback;
import unnamed.RecentCurrentDeviceMenuListener;
import unnamed.RecentCurrentDeviceSaveErrorCallback;
import unnamed.SchedulerTransformers;
import rx.Observable;

public class RecentCurrentDeviceFragment extends RecentListFragment {

    /**
     * Null until onCreateOptionsMenu runs; onDataChanged checks for this.
     */
    private MenuItem searchItem;

    private MenuItem editItem;

    /**
     * Weak, so the fragment does not keep a shown popup alive. It is cleared once the popup is
     * dismissed.
     */
    private WeakReference<PopupMenu> popupMenuRef;

    /**
     * Returns a plain new instance with no arguments.
     */
    public static RecentCurrentDeviceFragment hideRecentSearch() {
        RecentCurrentDeviceFragment fragment = new RecentCurrentDeviceFragment();
        return fragment;
    }

    @Override
    protected Observable<Cursor> createDataSource() {
        return ApiClient2.getInstance().getRecentRepository().getRecentCursor(getQuery());
    }

    @Override
    protected void updateCursor(Cursor cursor) {
        super.updateCursor(cursor);
        // Rechecks the menu on every new cursor. For example, an empty cursor after the last
        // removal disables both edit and search.
        onDataChanged();
    }

    @Override
    protected void onItemClick(View view, Object itemId) {
        MangaListAdapter.ListItem li = (MangaListAdapter.ListItem) itemId;
        // Only the manga id is passed. The other-device tab also looks up a chapter and page in
        // its cursor.
        ReaderLauncher.startReaderFromStart(getContext(), li.getMangaId());
    }

    @Override
    protected void onItemLongClick(View view, Object itemId) {
        if (itemId == null) {
            return;
        }
        // Closes any popup still open from an earlier long press before a new one is shown.
        inflateNoItemView();

        final MangaListAdapter.ListItem li = (MangaListAdapter.ListItem) itemId;
        final PopupMenu popup = new PopupMenu(getContext(), view);
        popup.inflate(R.menu.popup_recent_current_device);
        // The cast item and the raw itemId are both handed to the listener, and they are the same
        // object.
        popup.setOnMenuItemClickListener(RecentCurrentDeviceMenuListener.create(this, li, itemId));
        popup.show();
        popupMenuRef = new WeakReference<PopupMenu>(popup);
    }

    /**
     * Always returns true, so the click counts as handled, even for ids that neither branch
     * matches.
     */
    private boolean onPopupMenuItemClick(MangaListAdapter.ListItem li, Object itemId, MenuItem item) {
        final int itemId1 = item.getItemId();
        if (itemId1 == R.id.action_more_info) {
            // 9002 is the request code RecentMainFragment.onActivityResult tests for. The extras
            // array alternates keys and values.
            startActivityForResultWithExtras(9002, CatalogMangaInfoActivity.class,
                    new Serializable[]{"manga_id", li.getMangaId(), "show_new_indicator", Boolean.valueOf(false)});
        } else if (itemId1 == R.id.action_remove) {
            // Removes the local row by manga id; without sync this is the whole operation.
            Observable<Boolean> remove = ApiClient2.getInstance().getRecentRepository().removeRecent((((MangaListAdapter.ListItem) itemId).getMangaId()));
            if (AppSettings.isSyncRecentReadManga()) {
                // The server delete reads the local row, so the local remove follows it, whatever its result.
                remove = ApiClient2.getInstance().getRecentRepository().deleteRecent((((MangaListAdapter.ListItem) itemId).getMangaId())).doOnNext(RecentCurrentDeviceBooleanCallback.instance()).doOnError(RecentCurrentDeviceSaveErrorCallback.instance()).onErrorReturn(error -> false).concatWith(remove).last();
            }
            // The subscriber receives a single Boolean. With sync on, last() keeps the local
            // remove's value after the server step, and a server error is logged and turned into
            // false first. For example, server error gives false, then local gives true, so the
            // result is true.
            remove.compose(bindToLifecycle()).compose(SchedulerTransformers.ioTransformer()).subscribe(BoundRecentCurrentDeviceBooleanCallback.create(this), RecentCurrentDeviceLoadErrorCallback.instance());
        }
        return true;
    }

    /**
     * The Boolean is ignored. The current query is re-applied only while the activity exists and
     * is not finishing, because the callback may arrive late.
     */
    private void reloadIfActive(Boolean removeSuccess) {
        if (getActivity() != null && (!getActivity().isFinishing())) {
            setQuery(getQuery());
        }
    }

    private static void logRemoveError2(Throwable throwable) {
        throwable.printStackTrace();
    }

    private static void onRemoveSuccess2(Boolean removeSuccess) {

    }

    private static void logLoadError2(Throwable throwable) {
        throwable.printStackTrace();
    }

    @Override
    protected int getMenuResId() {
        return R.menu.recent_manga;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        //disable edit icon when we have no manga
        boolean hasManga = adapter != null && adapter.getItemCount() > 0;
        menu.findItem(R.id.action_edit).setEnabled(hasManga);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Cached so that onDataChanged can enable or disable these items later without a menu
        // reference.
        editItem = menu.findItem(R.id.action_edit);
        searchItem = menu.findItem(R.id.action_search);
        //disable edit icon when we have no manga
        onDataChanged();

    }

    @Override
    protected void onDataChanged() {
        //disable edit icon when we have no manga
        boolean hasManga = adapter != null && adapter.getItemCount() > 0;
        // Can be null because updateCursor may call this before the options menu exists.
        if (editItem != null) {
            editItem.setEnabled(hasManga);
        }
        if (searchItem != null) {
            searchItem.setEnabled(hasManga);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The edit dialog gets a detach listener created with this fragment. super still runs for
        // every item.
        if (item.getItemId() == R.id.action_edit) {
            EditRecentMangaDialogFragment editFrag = new EditRecentMangaDialogFragment();
            editFrag.setOnDetachListener(RecentCurrentDeviceDismissListener.create(this));
            editFrag.show(getFragmentManager(), "EditRecentMangaDialogFragment");
        }
        return super.onOptionsItemSelected(item);
    }

    private void applySavedScroll() {
        // Only calls refresh(); it is reached through the static reloadList.
        refresh();
    }

    @Override
    protected View createNoItemView(ViewGroup parent) {
        return LayoutInflater.from(getContext()).inflate(R.layout.empty_recent, parent, false);
    }

    public void inflateNoItemView() {
        // Dismisses and forgets the last popup if it is still referenced; otherwise does nothing.
        if (popupMenuRef != null && popupMenuRef.get() != null) {
            popupMenuRef.get().dismiss();
            popupMenuRef = null;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Closes an open popup on a configuration change, so it is not left anchored to an old
        // view.
        inflateNoItemView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1005 refreshes the list; every other result just goes to super.
        if (requestCode == 1005) {
            refresh();
        }
    }

    /**
     * Static forwarders give listener and callback classes in another package access to the
     * private members, taking the fragment first where an instance is needed.
     */
    public static void reloadList(RecentCurrentDeviceFragment recentCurrentDeviceFragment) {
        recentCurrentDeviceFragment.applySavedScroll();
    }

    public static void reloadIfActive(RecentCurrentDeviceFragment recentCurrentDeviceFragment, Boolean removeSuccess) {
        recentCurrentDeviceFragment.reloadIfActive(removeSuccess);
    }

    public static void onRemoveSuccess(Boolean removeSuccess) {
        onRemoveSuccess2(removeSuccess);
    }

    public static boolean onPopupMenuItemClick(RecentCurrentDeviceFragment recentCurrentDeviceFragment, MangaListAdapter.ListItem li, Object itemId, MenuItem item) {
        return recentCurrentDeviceFragment.onPopupMenuItemClick(li, itemId, item);
    }

    /**
     * onLoadError goes to logRemoveError2 and logLoadError goes to logLoadError2; both print the
     * stack trace.
     */
    public static void onLoadError(Throwable throwable) {
        logRemoveError2(throwable);
    }

    public static void logLoadError(Throwable throwable) {
        logLoadError2(throwable);
    }
}
