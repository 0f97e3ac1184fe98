/*
 * Builds the all-manga filter screen. It shows a radio grid of up to six enabled pinned sources,
 * tri-state genre buttons for the checked source, and radio grids for status and sort, all saved
 * in FilterPrefs. Sources load through a subscription and land in showSources, which builds the
 * buttons, shows the first source's genres and checks it. Checking a source rebuilds the genres
 * and fetches that source by key. Status and sort are stored as small integers on change and
 * restored when the activity is created. Genre states are saved as a whole category-to-value map
 * after any change.
 */
package com.zalsavel.mangarock.android.screens.filter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.RadioButton;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalsavel.genrebtn.BaseGenreButton;
import com.zalsavel.genrebtn.GenreTextButton;
import com.zalsavel.mangarock.android.app.R;
import com.zalsavel.mangarock.android.lib.model.MangaSource;
import com.zalsavel.mangarock.android.lib.model.MangaSourceStatus;
import com.zalsavel.mangarock.android.screens.BaseFragment;
import com.zalsavel.mangarock.android.views.GenreButtonGroup;
import com.zalsavel.mangarock.android.views.GridLayoutRadioGroup;
import com.wefika.flowlayout.FlowLayout;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.AllMangaFilterErrorConsumer;
import unnamed.AllMangaFilterErrorSingleton;
import unnamed.AllMangaFilterGenreListener;
import unnamed.AllMangaFilterListConsumer;
import unnamed.AllMangaFilterRadioListenerC;
import unnamed.AllMangaFilterSourceConsumer;
import unnamed.AllMangaFilterRadioListenerB;
import unnamed.AllMangaFilterRadioListenerA;
import unnamed.ApiClient2;
import unnamed.FilterPrefs;
import unnamed.SchedulerTransformers;
import unnamed.SourceCategory;

public class AllMangaFilterFragment extends BaseFragment {

  /**
   * Its children are replaced by showSources on each load; every child is a radio button tagged
   * with its MangaSource.
   */
  @Bind(R.id.grid_layout_sources) GridLayoutRadioGroup mGridLayoutSources;
  /**
   * Holds one button per category of the checked source; its child-state map is what
   * collectGenreStates turns into the saved genre states.
   */
  @Bind(R.id.group_genres) GenreButtonGroup mGenreButtonGroup;
  @Bind(R.id.grid_layout_statuses) GridLayoutRadioGroup mGridLayoutStatuses;
  @Bind(R.id.grid_layout_sort_options) GridLayoutRadioGroup mGridLayoutSortOptions;

  public static AllMangaFilterFragment newInstance() {
    return new AllMangaFilterFragment();
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    final View view = inflater.inflate(R.layout.frag_filter_all_manga, container, false);
    ButterKnife.bind(this, view);

    // The listeners are attached only after ButterKnife.bind, because the fields are null until
    // binding fills them.
    mGridLayoutSources.setOnCheckedChangeListener(AllMangaFilterRadioListenerB.create(this));
    mGridLayoutStatuses.setOnCheckedChangeListener(AllMangaFilterRadioListenerA.create(this));
    mGridLayoutSortOptions.setOnCheckedChangeListener(AllMangaFilterRadioListenerC.create(this));

    //Genre
    mGenreButtonGroup.setOnItemStateChangeListener(AllMangaFilterGenreListener.create(this));
    return view;
  }

  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Sources come back later through the subscription, while status and sort are restored right
    // away because their radio buttons are already in the inflated layout.
    loadSources();

    restoreSortFilter();
    restoreStatusFilter();
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    switch (requestCode) {
      // Matches the request code that onButtonViewAllCLick starts the selection screen with.
      case 1089:
        // Sources reload only when the selection screen returns OK with sourceChanged set; a
        // cancel or an unchanged selection keeps the current grid and genre buttons.
        if (resultCode == Activity.RESULT_OK
            && data != null
            && data.getBooleanExtra("sourceChanged", false)) {
          loadSources();
        }
        break;
    }
  }

  @OnClick(R.id.btn_view_all) public void onButtonViewAllCLick() {
    // The answer arrives in onActivityResult under request code 1089.
    startActivityForResultWithExtras(1089, SelectCurrentSourceActivity.class);
  }

  /**
   * Handles a check in the source grid. A checkedId that is no child of the group gives a null
   * lookup and nothing happens. The tag read back is the MangaSource set in createSourceButton.
   * Genres are rebuilt from that tagged source before the fetch, so they do not wait for the
   * network. The fetched source goes to the source consumer and failures go to the error consumer.
   */
  private void selectSource(GridLayoutRadioGroup group, int checkedId) {
    RadioButton radioButton = (RadioButton) group.findViewById(checkedId);
    if (radioButton != null) {
      final MangaSource source = (MangaSource) radioButton.getTag();
      this.showGenres(source);
      ApiClient2.getInstance()
          .getSyncService()
          .getSourceByKey(source.getId())
          .compose(bindToLifecycle())
          .compose(SchedulerTransformers.ioTransformer())
          .subscribe(AllMangaFilterSourceConsumer.create(this),
              AllMangaFilterErrorConsumer.create(this));
    }
  }

  private void logSourceChange(MangaSource source) {
    logger.info("AllMangaFilterFragment", "Set current source to " + source.getSourceName());
  }

  private void logSourceError(Throwable throwable) {
    logger.error("AllMangaFilterFragment", "Could not set current source", throwable);
  }

  /**
   * Maps the checked status button to a stored value: completed 1, on-going 2, anything else 0. A
   * cleared group stores 0 just like the all button. Example: checking status_on_going stores 2.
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
    // Writes only on a change, so choosing the same value again leaves the store alone.
    // LatestUpdatesFilterFragment reads and writes status through the same FilterPrefs methods, so
    // the two screens share this choice.
    if (FilterPrefs.getSelectedSource() != status) {
      FilterPrefs.setSelectedSource(status);
    }
  }

  /**
   * Same scheme for sort: name 1, time 2, otherwise 0 (rank or a cleared group). The value goes
   * under the all-manga sort key, separate from the latest-updates sort key.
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
    if (FilterPrefs.getMangaSortBy() != sortBy) {
      FilterPrefs.setMangaSortBy(sortBy);
    }
  }

  /**
   * Runs on every genre button change but ignores which button changed. It rewrites the whole
   * stored map from all current buttons, so the store mirrors the visible buttons.
   */
  private void saveGenreFilter(@SuppressWarnings("UnusedParameters") View view, int oldState,
      int newState) {
    FilterPrefs.setSourceCounts(collectGenreStates());
  }

  //region Data
  private void loadSources() {
    // Pinned sources go to the list consumer and load errors go to the shared error singleton.
    // This runs at start and again after the selection screen reports a changed source.
    ApiClient2.getInstance()
        .getSyncService()
        .getPinnedSources()
        .compose(bindToLifecycle())
        .compose(SchedulerTransformers.ioTransformer())
        .subscribe(AllMangaFilterListConsumer.create(this),
            AllMangaFilterErrorSingleton.getInstance());
  }

  /**
   * Only logs the failure. It is static, so onLoadError can forward to it without a fragment
   * instance.
   */
  private static void ignoreError(Throwable throwable) {
    Log.e("AllMangaFilterFragment", "Could not load pinned sources", throwable);
  }

  /**
   * Rebuilds the source grid; a null list leaves the grid empty with nothing checked. Example:
   * nine pinned sources with two disabled leave seven, and only the first six become buttons.
   */
  private void showSources(List<MangaSource> sources) {
    int firstRadioId = 0;
    // Clearing first keeps repeated loads from stacking duplicate buttons.
    mGridLayoutSources.removeAllViews();

    if (sources != null) {
      // Non-enabled sources are removed from the passed list itself through Iterator.remove. The
      // list must therefore be modifiable, and the caller's list is changed.
      Iterator<MangaSource> sourceIterator = sources.iterator();
      while (sourceIterator.hasNext()) {
        if (!sourceIterator.next().getStatus().equals(MangaSourceStatus.ENABLED)) {
          sourceIterator.remove();
        }
      }
      // One typeface is created and shared by every source button.
      Typeface sansMedium = Typeface.create("sans-serif-medium", Typeface.NORMAL);
      sources = sources.subList(0, Math.min(6, sources.size()));
      for (int i = 0; i < sources.size(); i++) {
        final MangaSource source = sources.get(i);
        final RadioButton button = createSourceButton(source, sansMedium);
        // The first shown source drives the initial genre buttons and the initial check.
        if (i == 0) {
          this.showGenres(source);
          firstRadioId = button.getId();
        }
      }
      // If no enabled source remains, firstRadioId stays 0 and checkById(0) runs on an empty grid.
      mGridLayoutSources.checkById(firstRadioId);
    }
  }

  /**
   * Builds one radio button and adds it to the grid before returning it. The button is tagged with
   * its source so selectSource can read the source back from the checked view.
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
  //endregion Data

  //region Genre
  private void showGenres(MangaSource source) {
    // Stored genre states are cleared before buttons are built, so the lookups in
    // createGenreButton run against the cleared store rather than the previous source's choices.
    FilterPrefs.clearSourceCounts();
    mGenreButtonGroup.removeAllViews();

    List<SourceCategory> sourceCategories = source.getCategoryMap();
    // Caps the genre buttons at 300: a source with 450 categories shows its first 300, while one
    // with 40 shows all 40.
    int maxGenresDisplay = Math.min(300, sourceCategories.size());
    sourceCategories = sourceCategories.subList(0, maxGenresDisplay);

    for (SourceCategory category : sourceCategories) {
      createGenreButton(category);
    }
    // The list is filtered by exactly the states the shown buttons have.
    FilterPrefs.setSourceCounts(collectGenreStates());
  }

  /**
   * Creates one genre button whose style comes from the themed context wrapper, then sets its
   * starting state from the stored map.
   */
  private BaseGenreButton createGenreButton(SourceCategory category) {
    final Resources res = getResources();
    ContextThemeWrapper contextWrapper =
        new ContextThemeWrapper(getContext(), R.style.FilterDialog_GenreButton);
    GenreTextButton genreButton = new GenreTextButton(contextWrapper);
    FlowLayout.LayoutParams params =
        new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT,
            FlowLayout.LayoutParams.WRAP_CONTENT);
    int left = (int) res.getDimension(R.dimen.filter_genre_btn_margin_left);
    int bottom = (int) res.getDimension(R.dimen.filter_genre_btn_margin_bottom);
    params.setMargins(left, 0, 0, bottom);
    genreButton.setLayoutParams(params);
    genreButton.setBaseText(category.getCategoryName());
    genreButton.setTag(category);

    Map<SourceCategory, Integer> genreStates = FilterPrefs.getSourceCounts();
    if (genreStates != null) {
      Set<SourceCategory> existingCategories = genreStates.keySet();
      // Entries are matched by category id, not by object, so an entry saved from an earlier fetch
      // of the same category still applies. If several entries share the id, the last one visited
      // decides. Example: a stored -1 sets view state 2.
      for (SourceCategory existing : existingCategories) {
        if (existing.getCategoryId() == category.getCategoryId()) {
          int viewState = toViewGenreState(genreStates.get(existing));
          genreButton.setState(viewState);
        }
      }
    } else {
      // Only a null stored map forces state 0. When a map exists but lacks the id, setState is
      // never called and the button keeps its own initial state.
      genreButton.setState(0);
    }
    mGenreButtonGroup.addView(genreButton);
    return genreButton;
  }

  /**
   * Reads each button's current state keyed by view, re-keys it by the SourceCategory tag and
   * converts it for storage. Example: view states A 1, B 2, C 0 become A 1, B -1, C 0. Categories
   * equal under equals collapse into one entry.
   */
  private Map<SourceCategory, Integer> collectGenreStates() {
    Map<View, Integer> childViewStateMap = mGenreButtonGroup.getChildViewStateMap();
    Integer state;
    Map<SourceCategory, Integer> sourceMap = new HashMap<>(childViewStateMap.size());
    for (View view : childViewStateMap.keySet()) {
      state = childViewStateMap.get(view);
      sourceMap.put((SourceCategory) view.getTag(), toStoredGenreState(state));
    }
    return sourceMap;
  }

  // Maps a genre button state to the value kept in the filter preferences.
  private int toStoredGenreState(int viewState) {
    // View state 1 stays 1 and view state 2 is stored as -1; every other state, 0 included, stores
    // 0.
    switch (viewState) {
      case 1:
        return 1;
      case 2:
        return -1;
      default:
        return 0;
    }
  }

  // Maps a value kept in the filter preferences back to a genre button state.
  private int toViewGenreState(int storedState) {
    // Inverse of toStoredGenreState for the three known values: view 2 is stored as -1 and comes
    // back as 2. Any other stored value shows as 0.
    switch (storedState) {
      case -1:
        return 2;
      case 1:
        return 1;
      default:
        return 0;
    }
  }
  //endregion Genre

  //region Status
  private void restoreStatusFilter() {
    // Checks the button for the stored status. A value outside 0 to 2 leaves the group as the
    // layout set it. This value is also written by the latest-updates filter.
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

  //endregion Status

  //region Sort
  private void restoreSortFilter() {
    // Reads the all-manga sort key, which setSortFilter writes. Values outside 0 to 2 leave the
    // sort group unchanged.
    switch (FilterPrefs.getMangaSortBy()) {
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
  //endregion Sort

  //@formatter:off
  public static         void onGenreStateChanged(final AllMangaFilterFragment receiver, final View view, final int oldState, final int newState){receiver.saveGenreFilter(view,oldState,newState);}
  /**
   * Static forwarders that take the fragment as receiver and call its private handlers from
   * outside the class; onLoadError takes no receiver because ignoreError is static.
   */
  public static         void onSourceChanged(final AllMangaFilterFragment receiver, final MangaSource mangaSource){receiver.logSourceChange(mangaSource);}
  public static         void onSourceChecked(final AllMangaFilterFragment receiver, final GridLayoutRadioGroup gridLayoutRadioGroup, final int checkedId){receiver.selectSource(gridLayoutRadioGroup,checkedId);}
  public static         void onSourceError(final AllMangaFilterFragment receiver, final Throwable throwable){receiver.logSourceError(throwable);}
  public static         void onSourcesLoaded(final AllMangaFilterFragment receiver, final java.util.List list){receiver.showSources(list);}
  public static         void onLoadError(final Throwable throwable){ignoreError(throwable);}
  public static         void onStatusChecked(final AllMangaFilterFragment receiver, final GridLayoutRadioGroup gridLayoutRadioGroup, final int checkedId){receiver.setStatusFilter(gridLayoutRadioGroup,checkedId);}
  public static         void onSortChecked(final AllMangaFilterFragment receiver, final GridLayoutRadioGroup gridLayoutRadioGroup, final int checkedId){receiver.setSortFilter(gridLayoutRadioGroup,checkedId);}
  //@formatter:on
}
