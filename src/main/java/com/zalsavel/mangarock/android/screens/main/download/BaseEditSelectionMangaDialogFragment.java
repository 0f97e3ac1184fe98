/*
 * A full-window dialog lists mangas and lets the user select some for deletion, with subclasses
 * supplying the adapter, title, cursor source and delete action. onCreateView inflates and binds
 * the views, builds the adapter and toolbar menu, then calls loadData; the cursor comes back
 * through dispatchCursorLoaded, which either fills the adapter or dismisses the dialog when there
 * are no rows. Selection state lives in the adapter, and each change is followed by updateToolbar
 * so the icon, title and delete item match the count. The static dispatch methods are how outside
 * listener objects reach the private handlers.
 */
package com.zalsavel.mangarock.android.screens.main.download;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalsavel.mangarock.android.app.R;
import com.zalsavel.mangarock.android.screens.BaseFullWindowDialogFragment;

import unnamed.EditSelectionClickListener;
import unnamed.EditSelectionCursorConsumer;
import unnamed.EditSelectionMenuListener;
import unnamed.Logger;
import unnamed.MangaListAdapter;
import unnamed.SchedulerTransformers;
import unnamed.ViewActionListener;
import rx.Observable;

public abstract class BaseEditSelectionMangaDialogFragment extends BaseFullWindowDialogFragment implements ViewActionListener {
  private static final Logger logger = Logger.builder().tag("SELECTION").build();
  @Bind(R.id.toolbar) protected Toolbar mToolbar;
  @Bind(R.id.recycler_view) protected RecyclerView mRecyclerView;
  /**
   * Created in onCreateView; updateToolbar and the click handlers dereference it, so none of them
   * may run before the view is built.
   */
  public MangaListAdapter adapter;
  /**
   * Null until the menu is inflated, which is why updateToolbar checks it: the first updateToolbar
   * call in onCreateView comes before inflateMenu.
   */
  protected MenuItem deleteItem;

  public BaseEditSelectionMangaDialogFragment() {
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_edit_downloading_queue_manga_dialog, container, false);
    ButterKnife.bind(this, rootView);
    // Create adapter
    adapter = createAdapter();
    // The fragment itself receives row clicks through onItemClick.
    adapter.setClickListener(this);
    mRecyclerView.setAdapter(adapter);
    mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    // Setup toolbar UI stuff
    updateToolbar();
    // Handle actions
    mToolbar.setNavigationOnClickListener(EditSelectionClickListener.create(this));
    mToolbar.inflateMenu(R.menu.edit_download_manga_list_dialog);
    deleteItem = mToolbar.getMenu().findItem(R.id.action_delete);
    mToolbar.setOnMenuItemClickListener(EditSelectionMenuListener.create(this));
    loadData();
    return rootView;
  }

  /**
   * Back/close works in two stages: with nothing selected it closes the dialog, otherwise it only
   * clears the selection, e.g. 3 selected → first tap clears to 0, second tap dismisses.
   */
  private void onNavigationClick(View v) {
    if (adapter.getSelectedCount() == 0) {
      dismiss();
    } else {
      adapter.clearSelection();
    }
    updateToolbar();
  }

  private boolean onToolbarMenuItemClick(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.action_select:
        adapter.selectAll();
        updateToolbar();
        break;
      case R.id.action_delete:
        deleteSelected();
        break;
    }
    // Returning false leaves the event unconsumed; unknown ids fall through with no action.
    return false;
  }

  protected abstract MangaListAdapter createAdapter();

  @Override
  public void onDestroy() {
    // The adapter is null when onCreateView never ran, so this guard avoids a NullPointerException
    // on teardown.
    if (adapter != null) {
      // Clean the adapter, remove the cursor
      adapter.setData(null, null);
    }
    super.onDestroy();
  }

  // Update UI
  public void updateToolbar() {
    if (adapter.getSelectedCount() == 0) {
      mToolbar.setNavigationIcon(R.drawable.vector_ic_nav_back_white);
      mToolbar.setTitle(getTitle());
      if (deleteItem != null) {
        deleteItem.setEnabled(false);
      }
    } else {
      mToolbar.setNavigationIcon(R.drawable.vector_ic_nav_cross_white);
      // A count of 1 uses the singular string; any other non-zero count is formatted into the
      // plural string, e.g. 4 fills the x-selected text with 4.
      String title =
          adapter.getSelectedCount() == 1 ? getString(R.string.download_1_manga_selected) :
              getString(R.string.download_x_mangas_selected, adapter.getSelectedCount());
      mToolbar.setTitle(title);
      if (deleteItem != null) {
        deleteItem.setEnabled(true);
      }
    }
  }

  protected abstract String getTitle();

  protected abstract void deleteSelected();

  // Handle adapter item click
  @Override
  public void onItemClick(View view, Object object) {
    MangaListAdapter.ListItem item = (MangaListAdapter.ListItem) object;
    // Selection is keyed by manga id rather than by position, and the full notify redraws every
    // row because the changed position isn't known here.
    adapter.toggleSelection(item.getMangaId());
    adapter.notifyDataSetChanged();
    updateToolbar();
  }

  @Override
  public void onItemLongClick(View view, Object object) {
  }


  // Load data of adapter
  protected final void loadData() {
    // Skips the query when the fragment is detached or its activity is closing.
    if (getActivity() == null || getActivity().isFinishing()) {
      return;
    }
    // The query runs through the IO transformer and is bound to the fragment's lifecycle before
    // the consumer receives the cursor.
    createLoader()
        .compose(bindToLifecycle())
        .compose(SchedulerTransformers.ioTransformer())
        .subscribe(EditSelectionCursorConsumer.create(this));
  }

  /**
   * Takes ownership of the cursor: it is closed on every path except swapCursor, where the adapter
   * receives it.
   */
  private void handleCursor(Cursor cursor) {
    if (getActivity() == null || getActivity().isFinishing()) {
      if (cursor != null) {
        cursor.close();
      }
      return;
    }
    // A null or empty result leaves nothing to edit, so the dialog closes itself.
    if (cursor == null || cursor.getCount() == 0) {
      if (cursor != null) {
        cursor.close();
      }
      dismiss();
    } else {
      swapCursor(cursor);
    }
  }


  protected abstract Observable<Cursor> createLoader();

  protected void swapCursor(Cursor cursor) {
    adapter.changeCursor(cursor);
    updateToolbar();
  }

  /**
   * Static entry points through which the consumer and listener objects created in onCreateView
   * and loadData reach the private handlers.
   */
  public static void dispatchCursorLoaded(BaseEditSelectionMangaDialogFragment fragment, Cursor data) {
    fragment.handleCursor(data);
  }

  public static void dispatchNavigationClick(BaseEditSelectionMangaDialogFragment fragment, View view) {
    fragment.onNavigationClick(view);
  }

  public static boolean dispatchMenuItemClick(BaseEditSelectionMangaDialogFragment fragment, MenuItem menuItem) {
    return fragment.onToolbarMenuItemClick(menuItem);
  }
}
