/*
 * Drives the main settings screen: onCreateView inflates and binds the layout and fills the
 * storage usage, version and download location labels, while the click handlers open other
 * settings screens, compose a support email, reset the catalog or pick a download folder. Storage
 * usage is first shown from the value cached in AppSettings, then recomputed in the background,
 * and the new total is written back for the next visit. A catalog reset waits for a confirmation
 * dialog, and a storage change waits for a picker result. The public static ...For methods expose
 * private handlers as static methods that take the fragment explicitly.
 */
package com.zalsavel.mangarock.android.screens.settings;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalsavel.mangarock.android.app.App;
import com.zalsavel.mangarock.android.app.R;
import com.zalsavel.mangarock.android.lib.model.MangaSource;
import com.zalsavel.mangarock.android.screens.BaseActivity;
import com.zalsavel.mangarock.android.screens.BaseFragment;
import com.zalsavel.mangarock.android.screens.settings.language.SettingsLanguageActivity;
import com.parse.ParseUser;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;

import unnamed.AppConfig;
import unnamed.RateAppDialog;
import unnamed.AppSettings;
import unnamed.AppUpdateHelper;
import unnamed.ApiClient2;
import unnamed.ChapterStore;
import unnamed.DebugLog;
import unnamed.SchedulerTransformers;
import unnamed.SettingsDismissClickListener;
import unnamed.SettingsDialogClickListener;
import unnamed.SettingsErrorConsumer;
import unnamed.SettingsLongConsumer;
import unnamed.SettingsResultConsumer;
import unnamed.SettingsVoidConsumer;
import unnamed.StorageManager;
import unnamed.StorageUtils;
import unnamed.StringUtil;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import android.support.v7.app.AlertDialog;

public class SettingsFragment extends BaseFragment {

  @Bind(R.id.settings_system_storage_used_value)
  TextView mTxtStorageUsage;
  @Bind(R.id.settings_system_version_value)
  TextView mTxtVersion;
  @Bind(R.id.settings_system_storage_location_txt)
  TextView mStorageTxt;


  /**
   * Reset-confirmation dialog. showResetDialog builds it on the first tap and reuses it on later
   * taps.
   */
  private AlertDialog mDialog;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_settings_main, container, false);
    ButterKnife.bind(this, rootView);

    // Shows the last cached total straight away, so the label is filled while loadStorageUsage
    // recomputes it.
    setStorageUsage(AppSettings.getStorageUsed());
    loadStorageUsage();

    mTxtVersion.setText(getVersionText());

    // The rate entry stays only when the payment provider string equals "google"; any other
    // provider sets it to GONE, so it takes no layout space.
    if (!AppConfig.getPaymentProvider().equals("google")) {
      rootView.findViewById(R.id.settings_general_rate).setVisibility(View.GONE);
    }

    loadStorageLocation();

    return rootView;
  }

  private void setStorageUsage(long storageUsage) {
    mTxtStorageUsage.setText(String.format(getString(R.string.settings_default_Storage_used_text), storageUsage));
  }

  private void loadStorageLocation() {
    String path = AppSettings.getDownloadsStorage();
    HashMap<String, String> storageLocations = StorageManager.getStorageLocations();
    // Exact match first: the stored path itself is looked up as a key of the map.
    String locationName = storageLocations.get(path);
    if (locationName == null) {
      // Otherwise the first key found inside the path supplies the name. For example, a key
      // "/storage/sdcard1" would match "/storage/sdcard1/Manga". HashMap iteration order is
      // unspecified, so with several matching keys any one may win, and with none locationName
      // stays null.
      for (String s : storageLocations.keySet()) {
        if (path.contains(s)) {
          locationName = storageLocations.get(s);
          break;
        }
      }
    }
    showStorageLocation(path, locationName);
  }

  private void showStorageLocation(String path, String locationName) {
    // A null or empty name shows the bare path. Otherwise a name "SD card" with path "/mnt/x" is
    // shown as "SD card: /mnt/x".
    if (StringUtil.isEmpty(locationName)) {
      mStorageTxt.setText(path);
    } else {
      mStorageTxt.setText(locationName + ": " + path);
    }
  }

  private String getVersionText() {
    // A region whose toString is "US" and a version name "3.1" give "US-3.1". The support email
    // reuses this string.
    return AppConfig.getServerRegion().toString() + "-" +
        App.getVersionName();
  }

  @OnClick(R.id.settings_general_about_us)
  public void onAboutUsClicked(View checkBox) {
    startActivityWithExtras(AboutUsActivity.class);
  }

  @OnClick(R.id.settings_general_email_support)
  public void onEmailSupportClicked(View checkBox) {

    String currentVersion = getVersionText();
    String sourceName;
    // toBlocking().first() waits on the calling thread for the first source. Any failure,
    // including an empty stream, is logged, and the name falls back to "Unknown".
    try {
      MangaSource oldSource = (MangaSource) ApiClient2.getInstance().getSyncService()
          .getFirstSource().toBlocking().first();
      sourceName = oldSource.getSourceName();
    } catch (Exception e) {
      DebugLog.log(e, e.getMessage());
      sourceName = "Unknown";
    }

    String deviceId = "none";
    // Without a logged-in Parse user, the placeholder "none" fills this slot.
    if (ParseUser.getCurrentUser() != null) {
      deviceId = ParseUser.getCurrentUser().getObjectId();
    }

    String userId = ChapterStore.getStoreId();

    String language = Locale.getDefault().getDisplayLanguage();
    String brand = Build.BRAND;
    String device = Build.DEVICE;
    String product = Build.PRODUCT;
    String model = Build.MODEL;
    int sdk = Build.VERSION.SDK_INT;

    String packageName = App.getContext().getPackageName();

    // The eleven arguments are positional, so the format resource must list its placeholders in
    // exactly this order.
    String body = String.format(getString(R.string.email_support_content), currentVersion,
        userId, language, brand, device, product, model, sdk, sourceName, packageName, deviceId);

    Uri uri = Uri.fromParts("mailto", getString(R.string.email_support), null);
    // ACTION_SENDTO with a mailto URI limits the handlers to mail apps, and the chooser asks the
    // user which one to use.
    Intent i = new Intent(Intent.ACTION_SENDTO, uri);
    i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.email_support_subject));
    i.putExtra(Intent.EXTRA_TEXT, body);
    startActivity(Intent.createChooser(i, getString(R.string.email_support_dialog_chooser)));
  }

  @OnClick(R.id.settings_general_rate)
  public void onRateClicked(View checkBox) {
    new RateAppDialog(getActivity()).show();
  }

  @OnClick(R.id.settings_reset)
  public void onResetClicked(View checkBox) {
    showResetDialog();
  }

  private void showResetDialog() {
    if (mDialog == null) {
      mDialog = createDialogBuilder()
          .setMessage(R.string.reset_catalog_alert)
          .setTitle(R.string.settings_button_Reset_Catalog)
          .setNegativeButton(R.string.common_Cancel, null)
          .setPositiveButton(R.string.common_Ok, SettingsDialogClickListener.create(this))
          .create();
    }

    mDialog.show();
  }

  private void onResetConfirmed(DialogInterface dialog, int which) {
    // The progress dialog goes up before the clear starts; both the success and failure handlers
    // below dismiss it.
    showProgressDialogText("", getString(R.string.resetting_catalog));
    resetCatalog();
  }

  private void resetCatalog() {
    // clearCache is subscribed with SettingsVoidConsumer for emitted values and
    // SettingsErrorConsumer for errors. The static onResetSucceededFor and onResetFailedFor
    // forward to the private handlers below.
    ApiClient2.getInstance()
        .getLibraryStore()
        .clearCache()
        .observeOn(AndroidSchedulers.mainThread())
        .compose(SchedulerTransformers.<Void>ioTransformer())
        .subscribe(SettingsVoidConsumer.create(this),
            SettingsErrorConsumer.create(this));
  }

  private void onResetSucceeded(Void aVoid) {
    dismissProgressDialog();
  }

  private void onResetFailed(Throwable error) {
    dismissProgressDialog();
    // The toast uses the application context, not getActivity(), so it does not rely on the
    // fragment still being attached.
    Toast.makeText(App.getContext(), App.getContext().getString(R.string.reset_catalog_faied), Toast.LENGTH_SHORT).show();
  }


  private void loadStorageUsage() {
    // The emitted total goes to the subscriber built by SettingsLongConsumer. setStorageUsageFor
    // below exposes setStorageUsage, which formats a total into the label.
    createStorageUsageObservable()
        .observeOn(AndroidSchedulers.mainThread())
        .compose(SchedulerTransformers.<Long>ioTransformer())
        .subscribe(SettingsLongConsumer.create(this));
  }

  private Observable<Long> createStorageUsageObservable() {
    // Each subscription runs computeStorageUsage again through the OnSubscribe built from this
    // fragment, so the sizes are measured on every subscribe rather than held in the observable.
    return Observable.create(SettingsResultConsumer.create(this));
  }

  /**
   * Body of the storage observable. It adds the internal and external sizes in MB, caches the
   * total for the next onCreateView, then emits exactly one value and completes.
   */
  private void computeStorageUsage(Subscriber<Long> emitter) {
    FragmentActivity context = getActivity();
    long internalStorage = StorageUtils.getInternalStorageSize(context);
    long externalStorage = StorageUtils.getExternalStorageSize(context);
    // Sizes of 120 and 30 give 150. That same sum is both persisted and emitted, with no unit
    // conversion in this method.
    long totalSizeInBytes = internalStorage + externalStorage;
    AppSettings.setStorageUsed(totalSizeInBytes);
    emitter.onNext(totalSizeInBytes);
    emitter.onCompleted();
  }

  @OnClick(R.id.settings_user_settings_personalize)
  public void onPersionalizeClicked(View v) {
    startActivityWithExtras(SettingsPersonalizeActivity.class);
  }

  @OnClick(R.id.settings_user_settings_language)
  public void onLanguageClicked(View v) {
    startActivityWithExtras(SettingsLanguageActivity.class);
  }

  @OnClick(R.id.settings_migrate_btn)
  public void onMigrateDataClicked(View v) {
    startActivityWithExtras(MigrateDataActivity.class);
  }

  @OnClick(R.id.settings_storage_btn)
  public void onSelectStorageClicked(View v) {
    // The request code ties the picker's result back to the SELECT_STORAGE_RESULT case in
    // onActivityResult.
    startActivityForResultWithExtras(SELECT_STORAGE_RESULT, SelectDownloadStorageActivity.class);
  }

  @OnClick(R.id.settings_check_update)
  public void onCheckUpdateClicked() {
    // The host activity must be a BaseActivity, or this cast throws ClassCastException.
    AppUpdateHelper.checkForUpdatesManually(((BaseActivity) getActivity()));
  }

  /**
   * Request code for the storage picker; onActivityResult acts on no other code.
   */
  private static final int SELECT_STORAGE_RESULT = 0x53;

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // A cancelled pick, or any other request code, leaves the stored location unchanged.
    if (resultCode == Activity.RESULT_OK) {
      switch (requestCode) {
        case SELECT_STORAGE_RESULT:
          // These extra keys must match the ones the picker puts into its result intent.
          String storageName = data.getStringExtra("DownloadStorageName");
          String storagePath = data.getStringExtra("DownloadStoragePath");
          returnStorageResult(storagePath, storageName);
          break;
      }
    }
  }

  /**
   * Called from onActivityResult with the selected download storage.
   */
  private void returnStorageResult(String storagePath, String storageName) {
    // getWritableDir returns null when the chosen directory cannot be used; only a non-null result
    // lets the new path be saved.
    File f = StorageManager.getWritableDir(new File(storagePath), true);
    if (f == null) {
      createDialogBuilder()
          .setMessage(R.string.not_usable_download_storage)
          .setPositiveButton(R.string.common_Ok, SettingsDismissClickListener.getInstance())
          .create()
          .show();
    } else {
      AppSettings.setDownloadsStorage(storagePath);
      // The label is refreshed from the value just written to AppSettings and paired with the name
      // the picker returned.
      showStorageLocation(AppSettings.getDownloadsStorage(), storageName);
    }
  }

  private static void dismissDialog(DialogInterface dialog, int which) {
    dialog.dismiss();
  }

  // generated
  public static void resetCatalogFor(SettingsFragment starget, DialogInterface dialog, int which) {
    // Static entry point for the reset confirmation. It takes the fragment explicitly and forwards
    // to the private onResetConfirmed.
    starget.onResetConfirmed(dialog, which);
  }

  public static void computeStorageUsageFor(SettingsFragment starget, Subscriber<Long> emitter) {
    // Forwards to computeStorageUsage, the body of the storage observable, with the subscriber to
    // emit into.
    starget.computeStorageUsage(emitter);
  }

  public static void setStorageUsageFor(SettingsFragment starget, long storageUsage) {
    // Forwards a total to setStorageUsage, which formats it into the storage label.
    starget.setStorageUsage(storageUsage);
  }

  public static void onDismissDialogClicked(DialogInterface dialog, int which) {
    // Forwards to dismissDialog, which just dismisses whichever dialog it is given.
    SettingsFragment.dismissDialog(dialog, which);
  }

  public static void onResetFailedFor(SettingsFragment target, Throwable throwable) {
    // The two reset forwarders split the outcome: this one the error path, the next one the
    // success path, and both end by dismissing the progress dialog.
    target.onResetFailed(throwable);
  }

  public static void onResetSucceededFor(SettingsFragment target, Void unused) {
    target.onResetSucceeded(unused);
  }

  // generated
}
