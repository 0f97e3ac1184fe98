/*
 * Builds the latest-updates filter screen: a radio grid of up to six enabled pinned sources plus
 * status and sort grids, all saved in FilterPrefs. Sources arrive in showSources, which rebuilds
 * the grid, records the first source's id and checks its button. Checking a source fetches it by
 * key and hands the result or error to consumers. Status and sort are restored on activity
 * creation and written back on change. Sort has its own key, while status shares the key used by
 * the all-manga filter.
 */
package com.zalsavel.mangarock.android.screens.filter;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.AppCompatRadioButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.RadioButton;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalsavel.mangarock.android.app.R;
import com.zalsavel.mangarock.android.lib.model.MangaSource;
import com.zalsavel.mangarock.android.lib.model.MangaSourceStatus;
import com.zalsavel.mangarock.android.screens.BaseFragment;
import com.zalsavel.mangarock.android.views.GridLayoutRadioGroup;

import java.util.Iterator;
import java.util.List;

import unnamed.ApiClient2;
import unnamed.FilterPrefs;
import unnamed.LatestUpdatesFilterErrorConsumer;
import unnamed.LatestUpdatesFilterListConsumer;
import unnamed.LatestUpdatesFilterRadioListener;
import unnamed.LatestUpdatesFilterSortListener;
import unnamed.LatestUpdatesFilterSourceConsumer;
import unnamed.LatestUpdatesFilterStatusListener;
import unnamed.SchedulerTransformers;

public class LatestUpdatesFilterFragment extends BaseFragment {
  @Bind(R.id.grid_layout_sources) GridLayoutRadioGroup mGridLayoutSources;
  @Bind(R.id.grid_layout_statuses) GridLayoutRadioGroup mGridLayoutStatuses;
  @Bind(R.id.grid_layout_sort_options) GridLayoutRadioGroup mGridLayoutSortOptions;
  /**
   * Id of the first source shown by the latest showSources call; it stays 0 until sources load.
   */
  int currentSourceId;

  //region Lifecycle
  public static LatestUpdatesFilterFragment newInstance() {
    return new LatestUpdatesFilterFragment();
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    final View view = inflater.inflate(R.layout.frag_filter_latest_updates, container, false);
    ButterKnife.bind(this, view);
    // Listeners are set after ButterKnife.bind because the grid fields are null before binding.
    mGridLayoutSources.setOnCheckedChangeListener(LatestUpdatesFilterRadioListener.create(this));
    mGridLayoutStatuses.setOnCheckedChangeListener(LatestUpdatesFilterStatusListener.create(this));
    mGridLayoutSortOptions.setOnCheckedChangeListener(LatestUpdatesFilterSortListener.create(this));
    return view;
  }

  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Sources arrive later through the subscription, while status and sort are restored at once
    // from FilterPrefs.
    loadSources();

    restoreSortFilter();
    restoreStatusFilter();
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    switch (requestCode) {
      case 1089:
        // Reloads for any result of request 1089, including a cancel, without checking extras; the
        // all-manga filter reloads only on a reported change.
        loadSources();
        break;
    }
  }

  @OnClick(R.id.btn_view_all) public void onButtonViewAllCLick() {
    startActivityForResultWithExtras(1089, SelectCurrentSourceActivity.class);
  }
  //endregion Lifecycle

  //region Listener
  private void selectSource(GridLayoutRadioGroup group, int checkedId) {
    RadioButton radioButton = (RadioButton) group.findViewById(checkedId);
    if (radioButton != null) {
      final MangaSource source = (MangaSource) radioButton.getTag();
      ApiClient2.getInstance()
          .getSyncService()
          .getSourceByKey(source.getId())
          .compose(bindToLifecycle())
          .compose(SchedulerTransformers.ioTransformer())
          .subscribe(LatestUpdatesFilterSourceConsumer.create(this),
              LatestUpdatesFilterErrorConsumer.create(this));
    }
  }

  private void logSourceChange(MangaSource source) {
    logger.info("LatestUpdatesFilterFragment", "Set current source to " + source.getSourceName());
  }

  private void logSourceError(Throwable throwable) {
    logger.error("LatestUpdatesFilterFragment", "Could not set current source", throwable);
  }

  /**
   * Same mapping as the all-manga screen (completed 1, on-going 2, otherwise 0), written through
   * the same FilterPrefs methods.
   */
  private void setStatusFilter(GridLayoutRadioGroup group, int checkedId) {
    int status;
    switch (checkedId) {
      case R.id.status_completed:
        status = 1;
        break;
      case R.id.status_on_going:
        status = 2;
        break;
      default:
        status = 0;
        break;
    }
    // Writing only on a change leaves the store alone when the same value is picked again.
    if (FilterPrefs.getSelectedSource() != status) {
      FilterPrefs.setSelectedSource(status);
    }
  }

  /**
   * Stored under the latest-updates sort key, so this choice is kept apart from the all-manga
   * sort.
   */
  private void setSortFilter(GridLayoutRadioGroup group, int checkedId) {
    int sortBy;
    switch (checkedId) {
      case R.id.sort_by_name:
        sortBy = 1;
        break;
      case R.id.sort_by_time:
        sortBy = 2;
        break;
      default:
        sortBy = 0;
        break;
    }
    if (FilterPrefs.getLatestSortBy() != sortBy) {
      FilterPrefs.setLatestSortBy(sortBy);
    }
  }
  //endregion Listener

  //region Data
  private void loadSources() {
    // Load errors go to an error consumer of the same kind that handles failed source fetches.
    ApiClient2.getInstance()
        .getSyncService()
        .getPinnedSources()
        .compose(bindToLifecycle())
        .compose(SchedulerTransformers.ioTransformer())
        .subscribe(LatestUpdatesFilterListConsumer.create(this),
            LatestUpdatesFilterErrorConsumer.create(this));
  }

  /**
   * Rebuilds the source grid, clearing it first so repeated loads add no duplicates; a null list
   * leaves it empty. Example: eight pinned sources with one disabled leave seven, and the first
   * six get buttons.
   */
  private void showSources(List<MangaSource> sources) {
    int firstRadioId = 0;
    mGridLayoutSources.removeAllViews();

    if (sources != null) {
      // Removes non-enabled sources from the caller's list in place, so the list must support
      // Iterator.remove.
      for (Iterator<MangaSource> iterator = sources.iterator(); iterator.hasNext(); ) {
        MangaSource next = iterator.next();
        if (!next.getStatus().equals(MangaSourceStatus.ENABLED)) {
          iterator.remove();
        }
      }
      Typeface sansMedium = Typeface.create("sans-serif-medium", Typeface.NORMAL);
      sources = sources.subList(0, Math.min(6, sources.size()));
      for (int i = 0; i < sources.size(); i++) {
        final MangaSource source = sources.get(i);
        final RadioButton button = createSourceButton(source, sansMedium);
        if (i == 0) {
          // The first shown source supplies both the id checked below and currentSourceId.
          firstRadioId = button.getId();
          currentSourceId = source.getId();
        }
      }
      // With no enabled source left, firstRadioId stays 0 and checkById(0) runs on an empty grid.
      mGridLayoutSources.checkById(firstRadioId);
    }
  }
  //endregion Data

  //region UI
  private void restoreStatusFilter() {
    // A stored value outside 0 to 2 leaves the status group as the layout set it.
    switch (FilterPrefs.getSelectedSource()) {
      case 0:
        mGridLayoutStatuses.checkById(R.id.status_all);
        break;
      case 1:
        mGridLayoutStatuses.checkById(R.id.status_completed);
        break;
      case 2:
        mGridLayoutStatuses.checkById(R.id.status_on_going);
        break;
      default:
        break;
    }
  }

  private void restoreSortFilter() {
    // Restores from the latest-updates key; values outside 0 to 2 check nothing.
    switch (FilterPrefs.getLatestSortBy()) {
      case 0:
        mGridLayoutSortOptions.checkById(R.id.sort_by_rank);
        break;
      case 1:
        mGridLayoutSortOptions.checkById(R.id.sort_by_name);
        break;
      case 2:
        mGridLayoutSortOptions.checkById(R.id.sort_by_time);
        break;
      default:
        break;
    }
  }

  /**
   * Builds a radio button tagged with its source, so selectSource can recover it from the checked
   * view, and adds it to the grid.
   */
  private RadioButton createSourceButton(MangaSource source, Typeface font) {
    AppCompatRadioButton radioButton = new AppCompatRadioButton(getContext());
    radioButton.setMinWidth(getResources().getDimensionPixelOffset(
        R.dimen.filter_radio_btn_minWidth));
    radioButton.setTag(source);
    radioButton.setText(source.getSourceName());
    radioButton.setTypeface(font);
    GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
    layoutParams.setMargins(0, 0, 0,
        (int) getResources().getDimension(R.dimen.filter_divider_horizontal_margin));
    radioButton.setLayoutParams(layoutParams);
    mGridLayoutSources.addView(radioButton);
    return radioButton;
  }
  //endregion UI

  //@formatter:off
  public static         void onSourceChanged(final LatestUpdatesFilterFragment receiver, final MangaSource mangaSource){receiver.logSourceChange(mangaSource);}
  /**
   * Static forwarders that take the fragment as receiver and call its private handlers from
   * outside the class.
   */
  public static         void onSourceChecked(final LatestUpdatesFilterFragment receiver, final GridLayoutRadioGroup gridLayoutRadioGroup, final int checkedId){receiver.selectSource(gridLayoutRadioGroup,checkedId);}
  public static         void onSourceError(final LatestUpdatesFilterFragment receiver, final Throwable throwable){receiver.logSourceError(throwable);}
  public static         void onSourcesLoaded(final LatestUpdatesFilterFragment receiver, final java.util.List list){receiver.showSources(list);}
  public static         void onStatusChecked(final LatestUpdatesFilterFragment receiver, final GridLayoutRadioGroup gridLayoutRadioGroup, final int checkedId){receiver.setStatusFilter(gridLayoutRadioGroup,checkedId);}
  public static         void onSortChecked(final LatestUpdatesFilterFragment receiver, final GridLayoutRadioGroup gridLayoutRadioGroup, final int checkedId){receiver.setSortFilter(gridLayoutRadioGroup,checkedId);}
  //@formatter:on
}
