/*
 * Shows the recent list for manga read on other devices, using a cursor exported by the recent
 * repository. A scroll reset runs syncRecents and passes the list to a callback bound to this
 * fragment; onRecentListLoaded then re-applies the query. The latest cursor is kept so that a tap
 * can find that manga's chapter and page and open the reader there. A long press offers only manga
 * info. Static methods forward to the private handlers for listener and callback classes.
 */
package com.zalsavel.mangarock.android.screens.main.recent;

import android.content.res.Configuration;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import com.zalsavel.mangarock.android.app.R;
import com.zalsavel.mangarock.android.screens.manga_info.CatalogMangaInfoActivity;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.List;

import unnamed.ApiClient2;
import unnamed.BoundRecentOtherDeviceListCallback;
import unnamed.MangaListAdapter;
import unnamed.ReaderLauncher;
import unnamed.RecentOtherDeviceErrorCallback;
import unnamed.RecentOtherDeviceMenuListener;
import unnamed.SchedulerTransformers;
import rx.Observable;

public class RecentOtherDeviceFragment extends RecentListFragment {
    private WeakReference<PopupMenu> popupMenuRef;
    /**
     * The same cursor the base class receives. It is read on tap and set to null in onDestroy.
     */
    private Cursor cursor;

    public static RecentOtherDeviceFragment hideRecentSearch() {
        RecentOtherDeviceFragment fragment = new RecentOtherDeviceFragment();
        return fragment;
    }

    @Override
    protected Observable<Cursor> createDataSource() {
        // No query is passed, so search text does not filter this tab.
        return ApiClient2.getInstance().getRecentRepository().exportCursor();
    }

    @Override
    protected void updateCursor(Cursor cursor) {
        super.updateCursor(cursor);
        this.cursor = cursor;
        onDataChanged();
    }

    @Override
    protected void onScrollReset() {
        // Replaces the base reset, which re-applies the query directly. Here syncRecents runs
        // first, bound to the lifecycle and on the io transformer.
        ApiClient2.getInstance().getRecentRepository().syncRecents()
                .compose(bindToLifecycle()).compose(SchedulerTransformers.ioTransformer())
                .subscribe(BoundRecentOtherDeviceListCallback.create(this), RecentOtherDeviceErrorCallback.instance());
    }

    private void onRecentListLoaded(List recentMangas) {
        // The loaded list is ignored; re-applying the current query reloads the exported cursor.
        setQuery(getQuery());
    }

    private static void logFetchError2(Throwable throwable) {
        // A failed fetch only logs a warning.
        listConfig.warnWithThrowable("RecentOtherDeviceFragment", "Failed to fetch recent list", throwable);

    }

    @Override
    protected void onItemClick(View view, Object itemId) {
        MangaListAdapter.ListItem li = (MangaListAdapter.ListItem) itemId;
        // -1 means the chapter and page are unknown when no cursor row supplies them.
        int mangaId = -1, chapterId = -1;
        int currentPage = -1;
        if (cursor != null) {
            int idIndex = cursor.getColumnIndex("_id");
            int chapterIndex = cursor.getColumnIndex("chap_id");
            int pageIndex = cursor.getColumnIndex("current_page");
            // The position is saved before the scan and restored after it, so the cursor is left
            // where it was.
            int oldPos = cursor.getPosition();
            cursor.moveToFirst();
            // A linear scan by _id. For example, with rows for ids 7 and 12, a tap on 12 takes
            // chap_id and current_page from the second row.
            while (!cursor.isAfterLast()) {
                mangaId = cursor.getInt(idIndex);
                if (mangaId == li.getMangaId()) {
                    chapterId = cursor.getInt(chapterIndex);
                    currentPage = cursor.getInt(pageIndex);
                    break;
                }
                cursor.moveToNext();
            }
            cursor.moveToPosition(oldPos);
        } else {
            // Without a cursor, the reader opens by manga id with chapter and page both -1.
            mangaId = li.getMangaId();
        }
        ReaderLauncher.startReaderAtPage(getContext(), mangaId, chapterId, currentPage);

    }

    @Override
    protected void onItemLongClick(View view, Object itemId) {
        final MangaListAdapter.ListItem li = (MangaListAdapter.ListItem) itemId;
        // Closes any earlier popup before the new one is shown.
        inflateNoItemView();
        PopupMenu popup = new PopupMenu(getContext(), view);
        popup.inflate(R.menu.popup_recent_other_device);

        popup.setOnMenuItemClickListener(RecentOtherDeviceMenuListener.create(this, li));
        popup.show();
        popupMenuRef = new WeakReference<>(popup);
    }

    private boolean onPopupMenuItemClick(MangaListAdapter.ListItem li, MenuItem item) {
        int menuItemId = item.getItemId();
        if (menuItemId == R.id.action_more_info) {
            startActivityForResultWithExtras(9002,
                    CatalogMangaInfoActivity.class,
                    new Serializable[]{"manga_id", li.getMangaId(), "show_new_indicator", Boolean.valueOf(false)});
        }
        // Returns true for every item, whether a branch handled it or not.
        return true;
    }

    @Override
    protected View createNoItemView(ViewGroup parent) {
        return LayoutInflater.from(getContext()).inflate(R.layout.empty_recent_other_device, parent, false);
    }

    @Override
    public void onDestroy() {
        // Drops the cursor reference before the base teardown runs.
        cursor = null;
        super.onDestroy();
    }

    private void inflateNoItemView() {
        // Does nothing when no popup was shown or the popup has already been collected.
        if (popupMenuRef != null && popupMenuRef.get() != null) {
            popupMenuRef.get().dismiss();
            popupMenuRef = null;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        inflateNoItemView();
    }

    /**
     * Static forwarders that let the listener and callback classes reach the private handlers,
     * taking the fragment first where an instance is needed.
     */
    public static void onRecentListLoaded(RecentOtherDeviceFragment recentOtherDeviceFragment, List recentMangas) {
        recentOtherDeviceFragment.onRecentListLoaded(recentMangas);
    }

    public static boolean onPopupMenuItemClick(RecentOtherDeviceFragment recentOtherDeviceFragment,
                                               MangaListAdapter.ListItem li, MenuItem item) {
        return recentOtherDeviceFragment.onPopupMenuItemClick(li, item);
    }

    public static void onLoadError(Throwable throwable) {
        logFetchError2(throwable);
    }
}
