/*
 * Lists the storages from StorageManager and returns the one the user taps, or a folder picked in
 * the file picker, to SelectDownloadStorageActivity as a name and a path. It reuses the migration
 * layout, hiding its free-space note and replacing the prompt text on each resume, after which the
 * rows are rebuilt. The fragment must be hosted by SelectDownloadStorageActivity, because both
 * result paths cast getActivity() to it.
 */
package com.zalsavel.mangarock.android.screens.settings;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nononsenseapps.filepicker.FilePickerActivity;
import com.zalsavel.mangarock.android.app.R;
import com.zalsavel.mangarock.android.screens.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import unnamed.StorageManager;
import unnamed.StorageUtils;
import unnamed.StringUtil;

public class SelectDownloadStorageFragment extends BaseFragment {
  @Bind(R.id.storage_list) LinearLayout mStorageListView;
  @Bind(R.id.migration_space_info) TextView mSpaceInfoTxt;
  @Bind(R.id.migration_choose_storage) TextView mChooseStorageTxt;

  /**
   * Opens the folder picker; its choice arrives in onActivityResult.
   */
  @OnClick(R.id.manual_select_btn) public void onManualSelectClicked(View view) {
    openFilePicker();
  }

  /**
   * Row model that accepts a null name and an empty path, and records a selected flag, which
   * loadStorages always sets to false.
   */
  public static class StorageEntry {
    public String name;
    public String path;
    public boolean internal;
    public boolean selected;
    public long size;
    public String freeSpaceText;

    StorageEntry(String n, String p, boolean isSelected) {
      name = n;
      path = p;
      // An empty path skips the space lookup and gives size 0, shown as "0 MB". Otherwise 3072
      // becomes 3072/1024 = 3, so "3 GB", while 2047 divides to 1, not above 1, and stays "2047
      // MB".
      size = StringUtil.isEmpty(p)? 0 : StorageUtils.getAvailableSpace(p);
      if (size / 1024 > 1) {
        freeSpaceText = String.format("%d GB", (size / 1024));
      } else {
        freeSpaceText = String.format("%d MB", size);
      }
      // The null check keeps a missing name from throwing; such entries, like names without
      // "Internal", get the SD card icon.
      internal = (n != null) && n.contains("Internal");
      selected = isSelected;
    }
  }

  /**
   * Stored in onCreateView for addStorageItem, so rows can exist only after the view is created.
   */
  LayoutInflater inflater;

  // ----------------
  // The lifecycle
  // ----------------

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_settings_migrate_data_select_storage, container, false);
    ButterKnife.bind(this, view);
    this.inflater = inflater;
    return view;
  }

  @Override public void onResume() {
    super.onResume();
    // The space note is hidden on this screen, and the prompt is swapped to the download-storage
    // wording.
    mSpaceInfoTxt.setVisibility(View.GONE);
    mChooseStorageTxt.setText(R.string.settings_Data_choose_storage);
    loadStorages();
  }

  // -------------
  // Load data
  // -------------

  private void loadStorages() {
    List<StorageEntry> list = new ArrayList<>();
    // Map keys become paths and values become names; HashMap iteration order decides the row
    // order.
    HashMap<String, String> map = StorageManager.getStorages();
    for (Iterator<String> iter = map.keySet().iterator(); iter.hasNext(); ) {
      String key = iter.next();
      list.add(new StorageEntry(map.get(key), key, false));
    }
    showStorageList(list);
  }

  private void showStorageList(List<StorageEntry> list) {
    // Clearing prevents duplicate rows on repeated resumes. An empty list leaves the list and the
    // prompt visible here.
    mStorageListView.removeAllViews();
    for (StorageEntry entry : list) {
      addStorageItem(entry);
    }
  }

  private void addStorageItem(StorageEntry entry) {
    // Inflated without a parent, so the row's width and bottom margin are supplied as params when
    // it is added.
    View view = inflater.inflate(R.layout.item_storage_info, null, false);
    String name = getString(R.string.settings_Migrate_Data_Storage_Name, entry.name);
    String freeSpace = getString(R.string.settings_Migrate_Data_Storage_Free_Space, entry.freeSpaceText);
    Drawable icon = getContext().getDrawable(entry.internal ? R.drawable.ic_internal : R.drawable.ic_sdcard);
    ((TextView) view.findViewById(R.id.storage_name)).setText(Html.fromHtml(name));
    ((TextView) view.findViewById(R.id.free_space)).setText(freeSpace);
    ((ImageView) view.findViewById(android.support.design.R.id.icon)).setImageDrawable(icon);

    view.findViewById(R.id.container).setOnClickListener(clicked -> onStorageClicked(entry, clicked));
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    layoutParams.bottomMargin = (int) getActivity().getResources().getDimension(R.dimen.migrate_data_default_padding);
    mStorageListView.addView(view, layoutParams);
  }

  // --------------------------------
  // Storage list item is clicked
  // --------------------------------

  private void onStorageClicked(StorageEntry entry, View view) {
    // A tap finishes the screen straight away with the row's name and path; no space check or
    // confirmation happens here.
    selectStorage(entry);
  }

  private void selectStorage(StorageEntry entry) {
    ((SelectDownloadStorageActivity) getActivity()).returnStorageResult(entry.name, entry.path);
  }

  // ---------------------------------
  // Manually choose download storage
  // ---------------------------------

  private static final int FILE_CODE = 1234;

  //method that sets up and opens activity file picker
  private void openFilePicker() {
    // Single selection with no folder creation, starting at the filesystem root; FILE_CODE
    // identifies the result.
    Intent i = new Intent(getContext(), FilePickerActivity.class);
    i.putExtra("android.intent.extra.ALLOW_MULTIPLE", false);
    i.putExtra("nononsense.intent.ALLOW_CREATE_DIR", false);
    i.putExtra("nononsense.intent.MODE", 1);
    i.putExtra("nononsense.intent.START_PATH", "/");
    startActivityForResult(i, FILE_CODE);
  }

  //method run when user chooses a manual storage location
  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Only an OK result for FILE_CODE is handled. The picked folder's last path segment becomes
    // the storage name, and its full path becomes the storage path.
    if ((requestCode == FILE_CODE) && (resultCode == Activity.RESULT_OK)) {
      Uri uri = data.getData();
      ((SelectDownloadStorageActivity) getActivity()).returnStorageResult(uri.getLastPathSegment(), uri.getPath());
    }
  }

  // Static bridge for the listener class.
  public static void onStorageItemClick(SelectDownloadStorageFragment fragment, StorageEntry entry, View view) {
    fragment.onStorageClicked(entry, view);
  }
}
