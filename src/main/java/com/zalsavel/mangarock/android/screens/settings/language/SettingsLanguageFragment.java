/*
 * Lists the languages from a resource array as a single-choice list and tracks which one is
 * picked. onCreateView reads the stored language first, because createLanguageItems compares every
 * entry with it and records the matching item as selectedItem. Taps reach handleItemClick through
 * the static onItemClick bridge; they move the checked flag and redraw the list. The activity
 * reads getSelectedLanguage and hasLanguageChanged when the user leaves.
 */
package com.zalsavel.mangarock.android.screens.settings.language;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalsavel.mangarock.android.app.R;
import com.zalsavel.mangarock.android.screens.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppSettings;
import unnamed.DebugLog;
import unnamed.ItemClickSupport;
import unnamed.LanguageAdapterFactory;
import unnamed.LanguageItemClickListener;
import unnamed.MultiTypeAdapter;

public class SettingsLanguageFragment extends BaseFragment {
  @Bind(R.id.settings_language_recyclerview) RecyclerView mRecyclerView;
  MultiTypeAdapter<LanguageItemHolder.LanguageItem> adapter;
  private LanguageItemHolder.LanguageItem selectedItem;
  private String currentLanguage;

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_settings_language, container, false);

    ButterKnife.bind(this, view);

    // Must be set before createLanguageItems runs, since it calls equals on this value for each
    // entry.
    currentLanguage = AppSettings.getAppLanguage();

    DebugLog.log("currentLang = %s", currentLanguage);

    adapter = new MultiTypeAdapter<>(LanguageAdapterFactory.getInstance(),
        createLanguageItems());

    mRecyclerView.setAdapter(adapter);
    mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    DebugLog.log("Number items = %s", adapter.getItemCount());

    ItemClickSupport.get(mRecyclerView)
        .setOnItemClickListener(LanguageItemClickListener.create(this));

    return view;
  }

  private void handleItemClick(RecyclerView recyclerView, int position, View v) {
    DebugLog.log("Click on %s", position);
    LanguageItemHolder.LanguageItem item = adapter.getItem(position);
    if (item != null) {
      // Re-tapping the selected row does nothing. Otherwise the previous row is unchecked before
      // the new one is checked, and the whole list is redrawn so both rows update.
      if (item != selectedItem) {
        if (selectedItem != null) {
          selectedItem.setChecked(false);
        }
        item.setChecked(true);
        adapter.notifyDataSetChanged();
      }
    }
    selectedItem = item;
  }

  private List<LanguageItemHolder.LanguageItem> createLanguageItems() {
    String[] strings = this.getResources().getStringArray(R.array.available_languages);
    List<LanguageItemHolder.LanguageItem> languageItems = new ArrayList<>();

    for (String lang : strings) {
      LanguageItemHolder.LanguageItem item =
          new LanguageItemHolder.LanguageItem(currentLanguage.equals(lang), lang);
      languageItems.add(item);

      // If no entry equals the stored language, selectedItem stays null and no row starts checked.
      if (item.getChecked()) {
        selectedItem = item;
      }
    }

    DebugLog.log("languages: %s - %s", strings.length, languageItems.size());

    return languageItems;
  }

  public String getSelectedLanguage() {
    // Example: with "en" stored and "ja" tapped this returns "ja". With nothing selected it
    // returns the stored code, so hasLanguageChanged reports false.
    return selectedItem != null ? selectedItem.getLanguageCode() : currentLanguage;
  }

  public boolean hasLanguageChanged() {
    return !currentLanguage.equals(getSelectedLanguage());
  }

  // Entry point for the item click listener, which cannot call the private handler directly
  public static void onItemClick(SettingsLanguageFragment fragment, RecyclerView recyclerView, int position, View v) {
    fragment.handleItemClick(recyclerView, position, v);
  }
}
