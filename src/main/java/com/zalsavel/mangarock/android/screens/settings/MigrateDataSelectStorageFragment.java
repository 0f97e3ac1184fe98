/*
 * Lets the user pick a destination storage for moving downloaded data, then hands off to a
 * migration screen in another package. Each onResume shows the free-space note and rebuilds one
 * row per storage reported by StorageManager. Tapping a row and picking a writable folder in the
 * file picker both lead into checkSpaceAndMigrate. That method shows either a not-enough-space
 * dialog or a yes/no confirmation, and Yes backs up the database and starts the migration
 * activity. setSourcePath must be called before a storage is chosen, because its value is
 * forwarded as the package of the target component.
 */
package com.zalsavel.mangarock.android.screens.settings;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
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
import com.zalsavel.mangarock.android.app.App;
import com.zalsavel.mangarock.android.app.R;
import com.zalsavel.mangarock.android.screens.BaseFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import unnamed.DatabaseFiles;
import unnamed.DownloadManager2;
import unnamed.ListUtils;
import unnamed.AppSettings;
import unnamed.StorageManager;
import unnamed.StorageUtils;

public class MigrateDataSelectStorageFragment extends BaseFragment {
  @Bind(R.id.storage_list) LinearLayout mStorageListView;
  @Bind(R.id.migration_space_info) TextView mSpaceInfoTxt;
  @Bind(R.id.migration_choose_storage) TextView mChooseStorageTxt;

  /**
   * Bound through the view binder to the manual-select button; the picker's choice comes back in
   * onActivityResult.
   */
  @OnClick(R.id.manual_select_btn) public void onManualSelectClicked(View view) {
    openFilePicker();
  }

  /**
   * Display model for one storage row. Name and path come from StorageManager, while the
   * free-space label and the icon flag are derived once in the constructor.
   */
  public static class StorageEntry {
    public boolean internal;
    public String freeSpaceText;
    public String name;
    public String path;
    public long size;

    StorageEntry(String n, String p) {
      name = n;
      path = p;
      size = StorageUtils.getAvailableSpace(p);
      // size is formatted as megabytes and switches to gigabytes only when integer division by
      // 1024 exceeds 1, truncating the result. For example 5000 gives 5000/1024 = 4, so "4 GB";
      // 2047 gives 1, which is not above 1, so "2047 MB".
      if (size / 1024 > 1) {
        freeSpaceText = String.format("%d GB", (size / 1024));
      } else {
        freeSpaceText = String.format("%d MB", size);
      }
      // A name containing "Internal" selects the internal-storage icon in addStorageItem; every
      // other name gets the SD card icon.
      internal = n.contains("Internal");
    }
  }

  /**
   * Saved in onCreateView and reused by addStorageItem, so rows can only be built after the view
   * has been created.
   */
  LayoutInflater inflater;
  /**
   * Set through setSourcePath and carried into checkSpaceAndMigrate, where it becomes the package
   * of the migration component; it stays null if never set.
   */
  private String sourcePath;

  public static MigrateDataSelectStorageFragment newInstance() {
    MigrateDataSelectStorageFragment fragment = new MigrateDataSelectStorageFragment();
    return fragment;
  }

  void setSourcePath(String path) {
    this.sourcePath = path;
  }

  /**
   * Runs on every return to the fragment, including after the file picker closes, so the
   * free-space text and the storage list are refreshed each time.
   */
  @Override public void onResume() {
    super.onResume();
    showFreeSpace();
    loadStorages();
  }

  private void showFreeSpace() {
    long freeSpace = DownloadManager2.getInstance().getFreeSpace();
    // The free-space number is a format argument of the resource, and the result is rendered
    // through Html.fromHtml so markup in the string is styled.
    String s = getActivity().getString(R.string.settings_Migrate_Data_space_info, freeSpace);
    mSpaceInfoTxt.setText(Html.fromHtml(s));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_settings_migrate_data_select_storage, container, false);
    ButterKnife.bind(this, view);
    this.inflater = inflater;
    return view;
  }

  private void loadStorages() {
    List<StorageEntry> list = new ArrayList<>();
    // Map keys are storage paths and values are display names, matching the StorageEntry(name,
    // path) order. HashMap iteration gives no fixed row order.
    HashMap<String, String> map = StorageManager.getStorages();
    for (Iterator<String> iter = map.keySet().iterator(); iter.hasNext(); ) {
      String key = iter.next();
      list.add(new StorageEntry(map.get(key), key));
    }
    showStorageList(list);
  }

  private void showStorageList(List<StorageEntry> list) {
    // Clearing first keeps repeated onResume calls from stacking duplicate rows.
    mStorageListView.removeAllViews();
    if (ListUtils.isEmpty(list)) {
      mStorageListView.setVisibility(View.GONE);
      // GONE collapses the empty list, while INVISIBLE keeps the prompt's space in the layout.
      mChooseStorageTxt.setVisibility(View.INVISIBLE);
    } else {
      mStorageListView.setVisibility(View.VISIBLE);
      mChooseStorageTxt.setVisibility(View.VISIBLE);
    }
    for (StorageEntry entry : list) {
      addStorageItem(entry);
    }
  }

  private void addStorageItem(StorageEntry entry) {
    // Inflated with no parent, so the width and bottom margin are supplied as params when the row
    // is added below.
    View view = inflater.inflate(R.layout.item_storage_info, null, false);
    String name = getString(R.string.settings_Migrate_Data_Storage_Name, entry.name);
    String freeSpace = getString(R.string.settings_Migrate_Data_Storage_Free_Space, entry.freeSpaceText);
    Drawable icon = getContext().getDrawable(entry.internal ? R.drawable.ic_internal : R.drawable.ic_sdcard);
    ((TextView) view.findViewById(R.id.storage_name)).setText(Html.fromHtml(name));
    ((TextView) view.findViewById(R.id.free_space)).setText(freeSpace);
    ((ImageView) view.findViewById(android.support.design.R.id.icon)).setImageDrawable(icon);

    // Row taps and manual folder picks both end in checkSpaceAndMigrate, here with the row's path
    // as destination.
    view.findViewById(R.id.container).setOnClickListener(clicked -> onStorageClicked(entry, clicked));
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    // getDimension returns pixels as a float, truncated to int for the gap below each row.
    layoutParams.bottomMargin = (int) getActivity().getResources().getDimension(R.dimen.migrate_data_default_padding);
    mStorageListView.addView(view, layoutParams);
  }

  private void onStorageClicked(StorageEntry entry, View view) {
    checkSpaceAndMigrate(sourcePath, entry.path);
  }

  /**
   * Request code matched in onActivityResult to tell the picker's result apart from other results.
   */
  private static final int FILE_CODE = 1234;

  //method that sets up and opens activity file picker
  private void openFilePicker() {
    Intent i = new Intent(getContext(), FilePickerActivity.class);
    // Configures the picker for a single selection with no folder creation, starting at the
    // filesystem root.
    i.putExtra("android.intent.extra.ALLOW_MULTIPLE", false);
    i.putExtra("nononsense.intent.ALLOW_CREATE_DIR", false);
    i.putExtra("nononsense.intent.MODE", 1);
    i.putExtra("nononsense.intent.START_PATH", "/");
    startActivityForResult(i, FILE_CODE);
  }

  //method run when user chooses a manual storage location
  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Cancelled or unrelated results are ignored; data is read only once the result is OK for
    // FILE_CODE.
    if ((requestCode == FILE_CODE) && (resultCode == Activity.RESULT_OK)) {
      Uri uri = data.getData();
      // A null from getWritableDir means the folder cannot be used, so only an error dialog
      // appears and no migration starts.
      if (StorageManager.getWritableDir(new File(uri.getPath()), true) == null) {
        createDialogBuilder().setMessage(R.string.not_usable_download_storage)
            .setPositiveButton(R.string.common_Ok, (dialog, which) -> onOkClicked(dialog, which))
            .create()
            .show();
      } else {
        checkSpaceAndMigrate(sourcePath, uri.getPath());
      }
    }
  }

  public static void onOkClicked(final DialogInterface dialog, int which) {
    dialog.dismiss();
  }

  /**
   * packageName receives sourcePath. The value from DownloadManager2.getFreeSpace is compared with
   * the space available at dstPath. If it is larger, only the not-enough-space dialog appears;
   * equal or smaller values lead to the confirmation. For example 800 against 1000 confirms, and
   * 1200 against 1000 refuses.
   */
  private void checkSpaceAndMigrate(String packageName, final String dstPath) {
    long usedSpace = DownloadManager2.getInstance().getFreeSpace();
    long availableSpace = StorageUtils.getAvailableSpace(dstPath);
    if (usedSpace > availableSpace) {
      // Not enough space
      showNotEnoughSpaceDialog();
    } else {
      showConfirmDialog(packageName, dstPath);
    }
  }

  private void showNotEnoughSpaceDialog() {
    // Returns early so no dialog is built against a missing or finishing activity.
    if (getActivity() == null || getActivity().isFinishing()) return;
    createDialogBuilder().setTitle(R.string.settings_Migrate_Data_not_enough_space_title)
        .setMessage(R.string.settings_Migrate_Data_not_enough_space_msg)
        .setPositiveButton(R.string.common_Ok, (dialog, which) -> onCancelClicked(dialog, which))
        .create()
        .show();
  }

  public static void onCancelClicked(final DialogInterface dialog, int which) {
    dialog.dismiss();
  }

  private void showConfirmDialog(String packageName, final String dstPath) {
    if (getActivity() == null || getActivity().isFinishing()) return;
    // Same activity guard as above; only Yes continues to startMigrateActivity, with the same
    // package name and destination.
    createDialogBuilder().setTitle(R.string.common_Warning)
        .setMessage(R.string.settings_Migrate_Data_confirm_msg)
        .setNegativeButton(R.string.common_No, (dialog, which) -> onNoClicked(dialog, which))
        .setPositiveButton(R.string.common_Yes, (dialog, which) -> onMigrateConfirmed(packageName, dstPath, dialog, which))
        .create()
        .show();
  }

  public static void onNoClicked(final DialogInterface dialog, int which) {

  }

  private void onMigrateConfirmed(String packageName, String dstPath, final DialogInterface dialog, int which) {
    startMigrateActivity(packageName, dstPath);
  }

  private void startMigrateActivity(String packageName, String dstPath) {
    // The database copy is written to mangarock.db in the app's external files directory before
    // the intent is built, and its path goes out as db_file_path.
    String dbPath = App.getContext().getExternalFilesDir(null).getAbsolutePath() + File.separator + "mangarock.db";
    DatabaseFiles.backupTo(dbPath);
    // An explicit component inside packageName receives three extras: the database copy, the
    // current downloads storage and the chosen destination.
    Intent migrateIntent = new Intent("com.zalsavel.mangarock.android.MIGRATE_DATA");
    migrateIntent.setComponent(new ComponentName(packageName, "com.zalsavel.mangarock.android.screens.bootstrap.MigrateDataDestActivity"));
    migrateIntent.putExtra("db_file_path", dbPath);
    migrateIntent.putExtra("db_downloads_path", AppSettings.getDownloadsStorage());
    migrateIntent.putExtra("downloads_storage_path", dstPath);
    startActivity(migrateIntent);
  }

  // Static bridges for the listener classes.
  public static void onStorageItemClick(MigrateDataSelectStorageFragment fragment, StorageEntry entry, View view) {
    // Forwards to the private row handler for callers outside the class.
    fragment.onStorageClicked(entry, view);
  }

  public static void onMigrateConfirmClick(MigrateDataSelectStorageFragment fragment, String packageName, String dstPath, DialogInterface dialog, int which) {
    fragment.onMigrateConfirmed(packageName, dstPath, dialog, which);
  }
}
