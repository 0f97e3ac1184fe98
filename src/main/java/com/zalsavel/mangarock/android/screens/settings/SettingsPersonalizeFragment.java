/*
 * Builds the personalization screen: each preference row pairs a checkbox with a stored
 * AppSettings flag, every info icon opens one shared dialog, and a spinner picks the startup
 * screen. bindCheckBox puts a click listener on each checkbox's parent row, built from the
 * checkbox and its change listener. toggleCheckBox flips a box and passes the new state to such a
 * listener. The max-connections handler also pushes a new connection limit to the download manager
 * while on Wi-Fi. The static ...For methods expose the private handlers with the fragment passed
 * explicitly where one is needed.
 */
package com.zalsavel.mangarock.android.screens.settings;

import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Spinner;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zalsavel.mangarock.android.app.R;
import com.zalsavel.mangarock.android.screens.BaseFragment;

import unnamed.AppSettings;
import unnamed.DebugLog;
import unnamed.DownloadManager2;
import unnamed.NetworkChecker;
import unnamed.PersonalizeCheckBoxClickListener;
import unnamed.PersonalizeCheckedListener;
import unnamed.PersonalizeClickListener;
import unnamed.PersonalizeDialogClickListener;
import unnamed.NotifyNewChaptersCheckListener;
import unnamed.AutoDownloadCheckListener;
import unnamed.WifiOnlyCheckListener;
import unnamed.ReduceDataUsageCheckListener;
import android.support.v7.app.AlertDialog;

/**
 * User settings personalization
 */
public class SettingsPersonalizeFragment extends BaseFragment {

  @Bind(R.id.section_startup_selections)
  Spinner mSpinnerStartup;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_settings_personalize, container, false);
    ButterKnife.bind(this, rootView);

    // Builds the shared info dialog up front; showInfo later only refills its title and message.
    getDialog();

    bindCheckBox(rootView, R.id.favorite_notify_new_chapters, AppSettings.isFavoriteNotifyNewChap(), NotifyNewChaptersCheckListener.getInstance());
    // Without premium, the auto-download checkbox and its parent row are disabled. A disabled row
    // does not deliver clicks, so the row cannot toggle, though the box still shows the stored
    // value.
    if (!AppSettings.isPremiumVersion()) {

      View chkAutoDownloadNewChapters = rootView.findViewById(R.id.favorite_auto_download_new_chapters);
      chkAutoDownloadNewChapters.setEnabled(false);
      View layout = (View) chkAutoDownloadNewChapters.getParent();
      layout.setEnabled(false);
    }
    bindCheckBox(rootView, R.id.favorite_auto_download_new_chapters, AppSettings.isFavoriteAutoDownloadNewChap(), AutoDownloadCheckListener.getInstance());
    bindCheckBox(rootView, R.id.system_download_only_with_wifi, AppSettings.
        isDownloadWithWifiOnly(), WifiOnlyCheckListener.getInstance());
    // Unlike the others, this listener is tied to the fragment, because its handler also changes
    // the live connection limit.
    bindCheckBox(rootView, R.id.system_max_number_connections, AppSettings.
        isDownloadWithWifiMaximum(), PersonalizeCheckedListener.create(this));
    bindCheckBox(rootView, R.id.system_reduce_data_usage, AppSettings.
        isSystemDataReduction(), ReduceDataUsageCheckListener.getInstance());
    bindInfoButton(rootView, R.id.favorite_notify_new_chapters_info);
    bindInfoButton(rootView, R.id.favorite_auto_download_new_chapters_info);
    bindInfoButton(rootView, R.id.system_download_only_with_wifi_info);
    bindInfoButton(rootView, R.id.system_max_number_connections_info);
    bindInfoButton(rootView, R.id.system_reduce_data_usage_info);
    bindInfoButton(rootView, R.id.startup_screen_info);

    setupStartupSpinner();
    return rootView;
  }

  private static void setNotifyNewChapters(CompoundButton buttonView, boolean isChecked) {
    AppSettings.setFavoriteNotifyNewChap(isChecked);
  }

  private static void setAutoDownloadNewChapters(CompoundButton buttonView, boolean isChecked) {
    AppSettings.setFavoriteAutoDownloadNewChap(isChecked);
  }

  private static void setDownloadOnlyWithWifi(CompoundButton buttonView, boolean isChecked) {
    AppSettings.setDownloadWithWifiOnly(isChecked);
  }

  private void setMaxConnections(CompoundButton buttonView, boolean isChecked) {
    // Persist first: applyMaxConnections reads the flag back from AppSettings rather than using
    // isChecked.
    AppSettings.setDownloadWithWifiMaximum(isChecked);
    applyMaxConnections();
  }

  private static void setReduceDataUsage(CompoundButton buttonView, boolean isChecked) {
    AppSettings.setSystemDataReduction(isChecked);
  }


  private void setupStartupSpinner() {
    // The stored startup screen is an index into this list. For example, 2 selects the favorites
    // entry, so reordering the list changes what saved values mean.
    final String[] startupScreens = {
        getString(R.string.actionbar_title_Catalog_All_Manga),
        getString(R.string.actionbar_title_Catalog_Latest_Updates),
        getString(R.string.actionbar_title_Favorites),
        getString(R.string.actionbar_title_Downloaded),
        getResources().getString(R.string.actionbar_title_Recent),
        getString(R.string.actionbar_title_Featured),
    };


    ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
        android.R.layout.simple_spinner_dropdown_item, startupScreens);
    mSpinnerStartup.setAdapter(adapter);


    // The saved index is applied before the listener is attached.
    mSpinnerStartup.setSelection(AppSettings.getStartupScreen());
    mSpinnerStartup.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // Only positions 0 to 5, the six entries above, are saved; any other value is ignored.
        if (position >= 0 && position < startupScreens.length) {
          AppSettings.setStartupScreen(position);
        }
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {
        //nothing
      }
    });
  }

  private AlertDialog getDialog() {
    // Created once with an empty title and message, which showInfo fills for each tap. The Close
    // button uses PersonalizeDialogClickListener.
    if (mDialog == null) {
      mDialog = createDialogBuilder()
          .setNegativeButton(R.string.common_Close, PersonalizeDialogClickListener.getInstance())
          .setCancelable(true)
          .setTitle("")
          .setMessage("")
          .create();
    }

    return mDialog;
  }

  private static void dismissDialog(DialogInterface dialogInterface, int which) {
    dialogInterface.dismiss();
  }

  private AlertDialog mDialog;

  private void bindCheckBox(View rootView, int viewId, boolean checkedInit, CompoundButton.OnCheckedChangeListener listener) {
    // The listener goes on the parent row, not on the checkbox. setChecked below runs with no
    // change listener on the box, so restoring the saved state writes nothing back.
    final CheckBox checkBox = (CheckBox) rootView.findViewById(viewId);
    ((View) checkBox.getParent()).setOnClickListener(PersonalizeCheckBoxClickListener.create(checkBox, listener));
    checkBox.setChecked(checkedInit);
  }

  private static void toggleCheckBox(CheckBox checkBox, CompoundButton.OnCheckedChangeListener listener, View v) {
    // The new state is read after the flip: a checked box becomes unchecked, and the listener
    // receives false. The view v is not used.
    checkBox.setChecked(!checkBox.isChecked());
    listener.onCheckedChanged(checkBox, checkBox.isChecked());
  }

  private void bindInfoButton(View rootView, int id) {
    View view = rootView.findViewById(id);
    // Each call creates its own listener from this fragment; showInfoFor routes to showInfo.
    view.setOnClickListener(PersonalizeClickListener.create(this));
  }

  private void showInfo(View target) {
    // Info targets must be ImageViews with a String tag, used as the title, and a content
    // description, used as the message. Any other view or tag type throws ClassCastException.
    ImageView view = (ImageView) target;
    AlertDialog dialog = getDialog();
    dialog.setTitle((String)view.getTag());
    dialog.setMessage(view.getContentDescription());
    dialog.show();
  }

  /**
   * Call right after user set the use max connection
   */
  private void applyMaxConnections() {

    // only apply while connected over wifi
    NetworkInfo info = NetworkChecker.getActiveNetworkInfo();
    // Only an active, connected Wi-Fi network triggers the change; on mobile data or offline,
    // nothing is applied here.
    if (info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI) {
      try {
        // The flag set gives a limit of 4, and cleared gives 2. Any exception from the download
        // manager is logged and swallowed, so the toggle still completes.
        DownloadManager2.getInstance().setConnectionLimit(AppSettings.isDownloadWithWifiMaximum() ? 4 : 2);
      } catch (Exception e) {
        DebugLog.log(e, e.getMessage());
      }
    }
  }

  // generated
  public static void dismissDialogFor(DialogInterface dialogInterface, int which) {
    // The static forwarders from here on pass their arguments unchanged to the private method of
    // the same base name.
    SettingsPersonalizeFragment.dismissDialog(dialogInterface, which);
  }

  public static void toggleCheckBoxFor(CheckBox checkBox, CompoundButton.OnCheckedChangeListener listener, View v) {
    SettingsPersonalizeFragment.toggleCheckBox(checkBox, listener, v);
  }

  public static void setNotifyNewChaptersFor(CompoundButton buttonView, boolean isChecked) {
    SettingsPersonalizeFragment.setNotifyNewChapters(buttonView, isChecked);
  }

  public static void setAutoDownloadNewChaptersFor(CompoundButton buttonView, boolean isChecked) {
    SettingsPersonalizeFragment.setAutoDownloadNewChapters(buttonView, isChecked);
  }

  public static void setDownloadOnlyWithWifiFor(CompoundButton buttonView, boolean isChecked) {
    SettingsPersonalizeFragment.setDownloadOnlyWithWifi(buttonView, isChecked);
  }

  public static void setReduceDataUsageFor(CompoundButton buttonView, boolean isChecked) {
    SettingsPersonalizeFragment.setReduceDataUsage(buttonView, isChecked);
  }

  public static void showInfoFor(SettingsPersonalizeFragment personalizeFragment, View target) {
    personalizeFragment.showInfo(target);
  }

  public static void setMaxConnectionsFor(SettingsPersonalizeFragment settingsPersonalizeFragment, CompoundButton buttonView, boolean isChecked) {
    // This forwarder takes the fragment first, because setMaxConnections is an instance method
    // that calls applyMaxConnections.
    settingsPersonalizeFragment.setMaxConnections(buttonView, isChecked);
  }
  // generated
}
