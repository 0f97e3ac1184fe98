/*
 * Abstract full-window dialog that lists one manga's chapters for multi-selection, with subclasses
 * supplying the adapter, the chapter loading and, optionally, a toolbar menu. onCreate reads the
 * manga id and new-indicator flag from the arguments, and onCreateView binds views, builds the
 * adapter and wires the toolbar before loadChapters runs. The adapter's range-selecting flag and
 * selected count are the shared state: setRangeSelection flips the flag and the notification text,
 * and updateToolbar redraws title, navigation icon and menu visibility from both. A data observer
 * re-evaluates the section sidebar on every full data change, and sidebar fast scrolls move the
 * list.
 */
package com.zalsavel.mangarock.android.screens._base.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalsavel.mangarock.android.app.R;
import com.zalsavel.mangarock.android.screens.BaseFullWindowDialogFragment;
import com.zalsavel.mangarock.android.screens._base.adapter.BaseChapterAdapter;
import com.zalsavel.mangarock.android.views.SectionIndexerSideBar;

import java.util.List;

import unnamed.ChapterListDialogClickListener;
import unnamed.Logger;
import unnamed.MangaItem;

public abstract class BaseSelectionChapterListDialogFragment<T> extends BaseFullWindowDialogFragment implements Toolbar.OnMenuItemClickListener,
        BaseChapterAdapter.SelectionListener, SectionIndexerSideBar.FastScrollListener {

    public static final Logger selectChapterLog = Logger.builder()
            .tag("SELECTCHAPTER")
            .build();
    /**
     * Same instance as selectChapterLog, exposed under the LOGGER name for subclasses.
     */
    protected static final Logger LOGGER = selectChapterLog;

    public int mangaId;
    public boolean showNewIndicator;
    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.range_selection_notification)
    TextView mRangeNotification;
    @Bind(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @Bind(R.id.section_sidebar)
    protected SectionIndexerSideBar mSectionIndexerSideBar;
    public BaseChapterAdapter<T> adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with an arguments bundle; a missing "manga-id" key reads as
        // 0.
        Bundle bundle = getArguments();
        mangaId = bundle.getInt("manga-id");
        showNewIndicator = bundle.getBoolean("show-new-indicator");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_selection_chapters_dialog, container, false);
        ButterKnife.bind(this, view);
        // The adapter must exist before setRangeSelection and updateToolbar below, which both read
        // it.
        adapter = createAdapter();
        adapter.setSelectionListener(this);
        // Any notifyDataSetChanged from the adapter, such as after a cursor swap, reaches
        // updateSideBar through this observer.
        adapter.registerAdapterDataObserver(adapterDataObserver);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mToolbar.setNavigationOnClickListener(ChapterListDialogClickListener.create(this));
        mToolbar.setOnMenuItemClickListener(this);
        // The default getMenuResId of -1 means no menu; subclasses return a menu resource to get
        // it inflated and passed to onToolbarMenuReady.
        if (getMenuResId() >= 0) {
            mToolbar.inflateMenu(getMenuResId());
            onToolbarMenuReady(mToolbar.getMenu());
        }
        setRangeSelection(false);
        updateToolbar();
        loadChapters();
        return view;
    }

    protected abstract BaseChapterAdapter<T> createAdapter();

    /**
     * Handles the navigation button in three steps: cancel range mode first, otherwise dismiss
     * when nothing is selected, otherwise clear the selection. With 3 chapters selected, the first
     * tap clears them and a second tap closes the dialog.
     */
    private void onDoneClick(View v) {
        if (adapter.isRangeSelecting()) {
            setRangeSelection(false);
            updateToolbar();
        } else if (adapter.getSelectedCount() == 0) {
            dismiss();
        } else {
            adapter.clearSelection();
            adapter.notifyDataSetChanged();
            updateToolbar();
        }
    }

    protected RecyclerView.AdapterDataObserver adapterDataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            updateSideBar();
        }
    };

    private void updateSideBar() {
        // The sidebar is shown only when the adapter has more than two sections; otherwise it is
        // hidden and the list's padding is zeroed.
        if (hasSectionIndex() && adapter != null) {
            mSectionIndexerSideBar.setVisibility(View.VISIBLE);
            mSectionIndexerSideBar.setOnFastScroll(this);
            mSectionIndexerSideBar.setSectionIndexer(adapter);
        } else {
            mSectionIndexerSideBar.setVisibility(View.GONE);
            mRecyclerView.setPadding(0, 0, 0, 0);
        }
    }

    protected boolean hasSectionIndex() {
        return adapter != null && adapter.getSections() != null && adapter.getSections().size() > 2;
    }

    @Override
    public void onDestroyView() {
        ButterKnife.unbind(this);
        if (adapter != null) {
            adapter.swapCursorAndSections(null, null);
            adapter.unregisterAdapterDataObserver(adapterDataObserver);
        }
        super.onDestroyView();
    }

    @Override
    public void onRangeStart(int firstChapterId) {
        mRangeNotification.setText(R.string.manga_info_range_selection_notification_end);
    }

    @Override
    public void onRangeEnd(int lastChapterId) {

    }

    @Override
    public void onSelectionCountChanged(int selectedCount) {
        setRangeSelection(false);
        updateToolbar();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.action_select_all) {
            adapter.selectAll();
            updateToolbar();
            return true;
        } else if (itemId == R.id.action_select_range) {
            setRangeSelection(true);
            updateToolbar();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Swaps in a cursor with no section list.
     */
    public void updateCursor(Cursor cursor) {
        swapCursor(cursor, null);
    }

    protected void swapCursor(Cursor cursor, List<MangaItem> sections) {
        adapter.swapCursorAndSections(cursor, sections);
    }

    protected int getMenuResId() {
        return -1;
    }
    protected void onToolbarMenuReady(Menu menu) {

    }

    /**
     * The parameter turns range mode on or off; the banner is visible only while it is on.
     */
    protected void setRangeSelection(boolean isRangeStart) {
        adapter.setRangeSelecting(isRangeStart);
        if (isRangeStart) {
            mRangeNotification.setVisibility(View.VISIBLE);
            mRangeNotification.setText(R.string.manga_info_range_selection_notification_starting);
        } else {
            mRangeNotification.setVisibility(View.GONE);
        }
    }

    protected void updateToolbar() {
        // Guards against calls before views are bound or after ButterKnife.unbind has nulled them.
        if (mToolbar == null || adapter == null) return;
        // In range mode the menu is hidden so only the navigation button, which cancels the range,
        // is available.
        if (adapter.isRangeSelecting()) {
            mToolbar.setTitle(R.string.menu_chapter_selection_Select_Range);
            mToolbar.setNavigationIcon(R.drawable.vector_ic_nav_cross_white);
            setMenuItemsVisible(false);
        } else {
            mToolbar.setTitle(getString(R.string.common_edit_count_Selected, adapter.getSelectedCount()));
            // The cross appears whenever something is selected, matching onDoneClick where that
            // tap clears the selection instead of dismissing.
            mToolbar.setNavigationIcon(adapter.getSelectedCount() > 0 ? R.drawable.vector_ic_nav_cross_white : R.drawable.vector_ic_nav_back_white);
            setMenuItemsVisible(true);
            onToolbarMenuUpdated(mToolbar.getMenu());
        }
    }

    protected void onToolbarMenuUpdated(Menu menu) {

    }

    /**
     * Shows or hides every item of the toolbar menu at once.
     */
    private void setMenuItemsVisible(boolean visible) {
        Menu menu = mToolbar.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            item.setVisible(visible);
        }
    }

    protected abstract void loadChapters();

    @Override
    public void onScrollStart() {

    }

    @Override
    public void onScroll(int scrollY, int offsetY, float currentPercent, float currentPercentTop) {
        // The cast relies on the LinearLayoutManager set in onCreateView; offsetY is used as the
        // adapter position scrolled to the top.
        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        layoutManager.scrollToPositionWithOffset(offsetY, 0);
    }

    @Override
    public void onScrollEnd() {

    }

    /**
     * Static entry point that forwards to the private onDoneClick.
     */
    public static void onDoneClick(BaseSelectionChapterListDialogFragment fragment, View view) {
        fragment.onDoneClick(view);
    }
}
