/*
 * Full-screen-style settings dialog for the viewer, where each row shows a checkbox that mirrors a
 * boolean in AppSettings. onCreateView binds the views, sets up a toolbar whose back icon
 * dismisses the dialog, and loads every checkbox from AppSettings. A click on a row flips its
 * checkbox and writes the new value at once, so there is no separate save step. Smart reading
 * gates the webtoon row, and volume navigation gates the reverse-volume row. Dismissal notifies
 * the optional listener, and onDestroyView unbinds the views.
 */
package com.zalsavel.mangarock.android.viewer.app;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalsavel.mangarock.android.app.R;
import com.zalsavel.mangarock.android.screens.BaseDialogFragment;

import unnamed.AppSettings;

public class MDAdvancedSettingsFragmentDialog extends BaseDialogFragment {

    @Bind(R.id.toolbar)
    Toolbar mToolbar;

    @Bind(R.id.auto_lock_zoom)
    CheckBox mCheckBoxAutoLockZoom;

    @Bind(R.id.tap_back_twice)
    CheckBox mCheckBoxTapTwice;

    @Bind(R.id.auto_download)
    CheckBox mCheckBoxAutoDownloadChapter;

    @Bind(R.id.auto_delete)
    CheckBox mCheckBoxAutoDeleteChapters;

    @Bind(R.id.smart_reading_mode)
    CheckBox mCheckBoxSmartReading;

    @Bind(R.id.webtoon_mode)
    CheckBox mCheckBoxWebtoon;

    @Bind(R.id.webtoon_mode_container)
    View mContainerWebtoon;

    @Bind(R.id.show_discovery_page)
    CheckBox mCheckBoxDiscovery;

    @Bind(R.id.volume_navigation)
    CheckBox mCheckBoxVolumeNavigation;
    @Bind(R.id.volume_revert)
    CheckBox mCheckBoxVolumeReverse;

    @Bind(R.id.volume_reverse_container)
    View mContainerVolumeReverse;

    /**
     * Optional; if it is null, the dialog closes without telling anyone.
     */
    MDPhotoViewerSetting.SettingsListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only takes effect before the dialog is created, which is why it is called in
        // onCreate and not later.
        setStyle(STYLE_NO_FRAME, R.style.AppTheme);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void setListener(MDPhotoViewerSetting.SettingsListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_viewer_advanced_setting, container, false);
        // Every @Bind field is null until this call, so all the toolbar and checkbox access below
        // must come after it.
        ButterKnife.bind(this, view);

        mToolbar.setTitle(R.string.viewer_Advanced_Settings);
        mToolbar.setNavigationIcon(R.drawable.vector_ic_nav_back_white);
        // The clicked view is passed along but not used; the click only dismisses the dialog.
        mToolbar.setNavigationOnClickListener(v -> dismissDialog(v));


        mCheckBoxAutoLockZoom.setChecked(AppSettings.isViewerLockZoom());
        mCheckBoxTapTwice.setChecked(AppSettings.isViewerDoubleBackToExit());
        mCheckBoxAutoDownloadChapter.setChecked(AppSettings.isViewerAutoDownloadNextChap());
        mCheckBoxAutoDeleteChapters.setChecked(AppSettings.isDownloadedAutoDeleteReadChap());
        mCheckBoxSmartReading.setChecked(AppSettings.isViewerSmartReading());
        mCheckBoxWebtoon.setChecked(AppSettings.isViewerWebtoonDetection());
        // The webtoon row's enabled state follows the stored smart reading value. Only the
        // container is enabled or disabled, not the checkbox inside it.
        mContainerWebtoon.setEnabled(AppSettings.isViewerSmartReading());

        mCheckBoxDiscovery.setChecked(AppSettings.isViewerDiscovery());
        mCheckBoxVolumeNavigation.setChecked(AppSettings.isViewerVolumeNavigation());
        mCheckBoxVolumeReverse.setChecked(AppSettings.isViewerReverseVolumeButton());
        // The reverse-volume row is usable only while volume navigation is stored as on.
        mContainerVolumeReverse.setEnabled(AppSettings.isViewerVolumeNavigation());

        return view;
    }

    public void dismissDialog(View view) {
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onSettingsDismissed();
        }
    }

    @OnClick(R.id.auto_lock_zoom_container)
    public void onAutoLockZoomClicked(View v) {
        // Each row follows the same pattern: flip the checkbox, then store its new state. For
        // example, unchecked becomes checked and setViewerLockZoom(true) is stored.
        mCheckBoxAutoLockZoom.setChecked(!mCheckBoxAutoLockZoom.isChecked());
        AppSettings.setViewerLockZoom(mCheckBoxAutoLockZoom.isChecked());
    }

    @OnClick(R.id.tap_back_twice_container)
    public void onTwiceClicked(View v) {
        mCheckBoxTapTwice.setChecked(!mCheckBoxTapTwice.isChecked());
        AppSettings.setViewerDoubleBackToExit(mCheckBoxTapTwice.isChecked());
    }

    @OnClick(R.id.auto_download_container)
    public void onAutoDownloadClicked(View v) {
        mCheckBoxAutoDownloadChapter.setChecked(!mCheckBoxAutoDownloadChapter.isChecked());
        AppSettings.setViewerAutoDownloadNextChap(mCheckBoxAutoDownloadChapter.isChecked());
    }

    @OnClick(R.id.auto_delete_container)
    public void onAutoDeleteClicked(View v) {
        mCheckBoxAutoDeleteChapters.setChecked(!mCheckBoxAutoDeleteChapters.isChecked());
        AppSettings.setDownloadedAutoDeleteReadChap(mCheckBoxAutoDeleteChapters.isChecked());
    }

    @OnClick(R.id.smart_reading_mode_container)
    public void onSmartReadingClicked(View v) {
        mCheckBoxSmartReading.setChecked(!mCheckBoxSmartReading.isChecked());
        AppSettings.setViewerSmartReading(mCheckBoxSmartReading.isChecked());
        // Reads back the value just stored to set the webtoon row's enabled state. Turning smart
        // reading off disables the row but leaves the stored webtoon detection value unchanged.
        mContainerWebtoon.setEnabled(AppSettings.isViewerSmartReading());
    }

    @OnClick(R.id.webtoon_mode_container)
    public void onWebtoonModeContainerClicked(View v) {
        mCheckBoxWebtoon.setChecked(!mCheckBoxWebtoon.isChecked());
        AppSettings.setViewerWebtoonDetection(mCheckBoxWebtoon.isChecked());
    }

    @OnClick(R.id.show_discovery_page_container)
    public void onShowDiscoveryPageClicked(View v) {
        mCheckBoxDiscovery.setChecked(!mCheckBoxDiscovery.isChecked());
        AppSettings.setViewerDiscovery(mCheckBoxDiscovery.isChecked());
    }

    @OnClick(R.id.volume_navigation_container)
    public void onVolumeNavigationClicked(View v) {
        mCheckBoxVolumeNavigation.setChecked(!mCheckBoxVolumeNavigation.isChecked());
        AppSettings.setViewerVolumeNavigation(mCheckBoxVolumeNavigation.isChecked());
        // Turning volume navigation off disables the reverse row but keeps its stored value, so
        // that value applies again when navigation is turned back on.
        mContainerVolumeReverse.setEnabled(AppSettings.isViewerVolumeNavigation());
    }

    @OnClick(R.id.volume_reverse_container)
    public void onVolumeReverseClicked(View v) {
        mCheckBoxVolumeReverse.setChecked(!mCheckBoxVolumeReverse.isChecked());
        AppSettings.setViewerReverseVolumeButton(mCheckBoxVolumeReverse.isChecked());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the view fields once the view hierarchy is gone, so the fragment holds no
        // references to destroyed views. No click handler may run after this.
        ButterKnife.unbind(this);
    }
}
