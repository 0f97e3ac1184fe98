/*
 * Connects the advanced settings dialog to its views. bind looks up each required view by id in
 * source, stores it in the matching field of target, and attaches click listeners that forward to
 * the dialog's toggle methods. unbind sets the view fields back to null. The quoted text passed
 * with each lookup names the field or method, so an id missing from the layout, or a view of the
 * wrong type, produces an error that points at it. Listeners go on the row container views only,
 * never on the checkboxes.
 */
package com.zalsavel.mangarock.android.viewer.app;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalsavel.mangarock.android.app.R;

public class MDAdvancedSettingsFragmentDialog$$ViewBinder<T extends MDAdvancedSettingsFragmentDialog> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the inflated root that the dialog passes to ButterKnife.bind, and finder decides how
   * ids are looked up within it.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    // castView converts the view to the field's declared type, for example Toolbar here and
    // CheckBox for the checkbox fields.
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.auto_lock_zoom, "field 'mCheckBoxAutoLockZoom'");
    target.mCheckBoxAutoLockZoom = finder.castView(view, R.id.auto_lock_zoom, "field 'mCheckBoxAutoLockZoom'");
    view = finder.findRequiredView(source, R.id.tap_back_twice, "field 'mCheckBoxTapTwice'");
    target.mCheckBoxTapTwice = finder.castView(view, R.id.tap_back_twice, "field 'mCheckBoxTapTwice'");
    view = finder.findRequiredView(source, R.id.auto_download, "field 'mCheckBoxAutoDownloadChapter'");
    target.mCheckBoxAutoDownloadChapter = finder.castView(view, R.id.auto_download, "field 'mCheckBoxAutoDownloadChapter'");
    view = finder.findRequiredView(source, R.id.auto_delete, "field 'mCheckBoxAutoDeleteChapters'");
    target.mCheckBoxAutoDeleteChapters = finder.castView(view, R.id.auto_delete, "field 'mCheckBoxAutoDeleteChapters'");
    view = finder.findRequiredView(source, R.id.smart_reading_mode, "field 'mCheckBoxSmartReading'");
    target.mCheckBoxSmartReading = finder.castView(view, R.id.smart_reading_mode, "field 'mCheckBoxSmartReading'");
    view = finder.findRequiredView(source, R.id.webtoon_mode, "field 'mCheckBoxWebtoon'");
    target.mCheckBoxWebtoon = finder.castView(view, R.id.webtoon_mode, "field 'mCheckBoxWebtoon'");
    // Unlike the other containers, this one is also stored in a field, because the dialog enables
    // or disables it when smart reading changes.
    view = finder.findRequiredView(source, R.id.webtoon_mode_container, "field 'mContainerWebtoon' and method 'onWebtoonModeContainerClicked'");
    target.mContainerWebtoon = view;
    // DebouncingOnClickListener ignores rapid repeat clicks, so one tap flips a setting only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onWebtoonModeContainerClicked(view);
      }
    });
    view = finder.findRequiredView(source, R.id.show_discovery_page, "field 'mCheckBoxDiscovery'");
    target.mCheckBoxDiscovery = finder.castView(view, R.id.show_discovery_page, "field 'mCheckBoxDiscovery'");
    view = finder.findRequiredView(source, R.id.volume_navigation, "field 'mCheckBoxVolumeNavigation'");
    target.mCheckBoxVolumeNavigation = finder.castView(view, R.id.volume_navigation, "field 'mCheckBoxVolumeNavigation'");
    view = finder.findRequiredView(source, R.id.volume_revert, "field 'mCheckBoxVolumeReverse'");
    target.mCheckBoxVolumeReverse = finder.castView(view, R.id.volume_revert, "field 'mCheckBoxVolumeReverse'");
    // Also kept in a field, because the dialog enables this row only while volume navigation is
    // on.
    view = finder.findRequiredView(source, R.id.volume_reverse_container, "field 'mContainerVolumeReverse' and method 'onVolumeReverseClicked'");
    target.mContainerVolumeReverse = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onVolumeReverseClicked(view);
      }
    });
    // From here on the containers are not stored in fields; only listeners are attached, so unbind
    // has nothing of theirs to clear.
    view = finder.findRequiredView(source, R.id.auto_lock_zoom_container, "method 'onAutoLockZoomClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onAutoLockZoomClicked(view);
      }
    });
    view = finder.findRequiredView(source, R.id.tap_back_twice_container, "method 'onTwiceClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onTwiceClicked(view);
      }
    });
    view = finder.findRequiredView(source, R.id.auto_download_container, "method 'onAutoDownloadClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onAutoDownloadClicked(view);
      }
    });
    view = finder.findRequiredView(source, R.id.auto_delete_container, "method 'onAutoDeleteClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onAutoDeleteClicked(view);
      }
    });
    view = finder.findRequiredView(source, R.id.smart_reading_mode_container, "method 'onSmartReadingClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onSmartReadingClicked(view);
      }
    });
    view = finder.findRequiredView(source, R.id.show_discovery_page_container, "method 'onShowDiscoveryPageClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onShowDiscoveryPageClicked(view);
      }
    });
    view = finder.findRequiredView(source, R.id.volume_navigation_container, "method 'onVolumeNavigationClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onVolumeNavigationClicked(view);
      }
    });
  }

  /**
   * Clears the same 12 fields that bind assigned. The click listeners stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.mCheckBoxAutoLockZoom = null;
    target.mCheckBoxTapTwice = null;
    target.mCheckBoxAutoDownloadChapter = null;
    target.mCheckBoxAutoDeleteChapters = null;
    target.mCheckBoxSmartReading = null;
    target.mCheckBoxWebtoon = null;
    target.mContainerWebtoon = null;
    target.mCheckBoxDiscovery = null;
    target.mCheckBoxVolumeNavigation = null;
    target.mCheckBoxVolumeReverse = null;
    target.mContainerVolumeReverse = null;
  }
}
