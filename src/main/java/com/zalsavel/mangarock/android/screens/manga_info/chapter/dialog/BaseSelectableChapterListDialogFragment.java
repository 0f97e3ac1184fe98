/*
 * Shows a full-window dialog that lists a manga's chapters, with a selection toolbar and an
 * optional range-selection mode. onCreate reads the manga id and the new-indicator flag from the
 * arguments. onCreateView then binds the views, builds the adapter, wires the toolbar and list
 * listeners, resets range mode and calls the subclass's loadData. rangeStart is state shared by
 * several methods: setRangeStart pushes it into the adapter and the notification, updateToolbar
 * redraws title, icon and menu from it and from the selection count, and the navigation button
 * steps back through these states.
 */
package com.zalsavel.mangarock.android.screens.manga_info.chapter.dialog;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalsavel.mangarock.android.app.R;
import com.zalsavel.mangarock.android.screens.BaseFullWindowDialogFragment;
import com.zalsavel.mangarock.android.screens.manga_info.chapter.MangaChapterCursorAdapter;

import unnamed.Logger;
import unnamed.SelectableDialogClickListener;

@Deprecated
public abstract class BaseSelectableChapterListDialogFragment extends BaseFullWindowDialogFragment
    implements Toolbar.OnMenuItemClickListener, AdapterView.OnItemClickListener {

  protected static final Logger LOGGER = Logger.builder().tag("SELECTCHAPTER").build();

  @Bind(R.id.toolbar)
  Toolbar mToolbar;

  @Bind (R.id.range_selection_notification)
  TextView mRangeNotification;

  @Bind (R.id.list_view)
  ListView mListView;

  protected int mangaId;

  protected MangaChapterCursorAdapter adapter;

  protected boolean showNewIndicator;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The arguments must carry both keys; Bundle.getInt and getBoolean fall back to 0 and false
    // when a key is absent.
    Bundle args = getArguments();
    mangaId = args.getInt("manga-id");
    this.showNewIndicator = args.getBoolean("show-new-indicator");
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    LOGGER.debug("on create view");
    View view = inflater.inflate(R.layout.fragment_selection_chapters_dialog, container,
        false);
    // Binding has to come before the adapter and listener setup below, because each of those steps
    // uses a bound view.
    ButterKnife.bind(this, view);
    adapter = createAdapter();
    mListView.setAdapter(adapter);
    mListView.setOnItemClickListener(this);
    mToolbar.setNavigationOnClickListener(
        SelectableDialogClickListener.create(this));
    mToolbar.setOnMenuItemClickListener(this);
    // Needs both the adapter and the bound notification view, so it runs after both exist. A value
    // of 0 starts outside range mode and hides the notification.
    setRangeStart(0);
    updateToolbar();
    loadData();
    return view;
  }

  // Leaves range selection first, then clears the selection, and only closes when nothing is selected.
  private void onNavigationClick(View view) {
    if (rangeStart != 0) {
      setRangeStart(0);
      updateToolbar();
    } else if (adapter.getSelectedCount() == 0) {
      removeFromActivity();
    } else {
      adapter.clearSelection();
      updateToolbar();
    }
  }

  protected abstract void loadData();

  protected MangaChapterCursorAdapter createAdapter() {
    return new MangaChapterCursorAdapter(getContext(), null, null, true,
        showNewIndicator);
  }

  protected int getMenuResource() {
    return -1;
  }

  protected void onMenuPrepared(Menu menu) {

  }

  /**
   * 0 means no range selection is in progress, 1 shows the starting-point text, and any other
   * positive value shows the end-point text.
   */
  private int rangeStart = 0;

  /**
   * Example: setRangeStart(1) turns on range selecting in the adapter and shows the notification
   * with the starting text, 2 keeps it visible with the end text, and 0 or less hides it.
   */
  protected void setRangeStart(int start) {
    rangeStart = start;
    adapter.setRangeSelecting(rangeStart > 0);
    adapter.notifyDataSetChanged();
    mRangeNotification.setVisibility(rangeStart <= 0 ? View.GONE : View.VISIBLE);
    mRangeNotification.setText(rangeStart == 1 ? R.string.manga_info_range_selection_notification_starting
        : R.string.manga_info_range_selection_notification_end);
  }

  protected void updateToolbar() {
    // The guard lets this run before the views are bound or the adapter exists.
    if (mToolbar == null || adapter == null) {
      return;
    }
    if (rangeStart > 0) {
      mToolbar.setTitle(R.string.menu_chapter_selection_Select_Range);
      mToolbar.setNavigationIcon(R.drawable.vector_ic_nav_cross_white);
      mToolbar.getMenu().clear();
    } else {
      // For example, 3 selected chapters format the title string with 3. The icon turns into a
      // cross while anything is selected, matching a navigation click that clears the selection.
      mToolbar.setTitle(
          getString(R.string.common_edit_count_Selected, adapter.getSelectedCount()));
      if (adapter.getSelectedCount() > 0) {
        mToolbar.setNavigationIcon(R.drawable.vector_ic_nav_cross_white);
      } else {
        mToolbar.setNavigationIcon(R.drawable.vector_ic_nav_back_white);
      }
      mToolbar.getMenu().clear();
      // The default of -1 inflates no menu. A subclass returns a real menu id to have it inflated
      // and then passed to onMenuPrepared.
      if (getMenuResource() >= 0) {
        mToolbar.inflateMenu(getMenuResource());
        onMenuPrepared(mToolbar.getMenu());
      }
    }
  }

  /**
   * Static entry point that lets outside listener code reach the private navigation handler.
   */
  public static void dispatchNavigationClick(BaseSelectableChapterListDialogFragment fragment,
                                             View view) {
    fragment.onNavigationClick(view);
  }
}
