/*
 * Connects a MigrateDataSelectStorageFragment to its inflated layout. bind looks up three views by
 * ID, casts them into the fragment's fields, and hooks the manual-select button to
 * onManualSelectClicked. unbind clears those fields again. bind has to run after the layout
 * exists, because every lookup here is required.
 */
package com.zalsavel.mangarock.android.screens.settings;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalsavel.mangarock.android.app.R;

public class MigrateDataSelectStorageFragment$$ViewBinder<T extends MigrateDataSelectStorageFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the ID is absent from source, and the quoted text names the
    // target member in that failure message.
    view = finder.findRequiredView(source, R.id.storage_list, "field 'mStorageListView'");
    target.mStorageListView = finder.castView(view, R.id.storage_list, "field 'mStorageListView'");
    view = finder.findRequiredView(source, R.id.migration_space_info, "field 'mSpaceInfoTxt'");
    target.mSpaceInfoTxt = finder.castView(view, R.id.migration_space_info, "field 'mSpaceInfoTxt'");
    view = finder.findRequiredView(source, R.id.migration_choose_storage, "field 'mChooseStorageTxt'");
    target.mChooseStorageTxt = finder.castView(view, R.id.migration_choose_storage, "field 'mChooseStorageTxt'");
    view = finder.findRequiredView(source, R.id.manual_select_btn, "method 'onManualSelectClicked'");
    // The debouncing listener filters out rapid repeated taps before passing the click to the
    // fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View clickedView
      ) {
        target.onManualSelectClicked(clickedView);
      }
    });
  }

  /**
   * Nulling the fields drops the fragment's references to the views, so reading them afterwards
   * gives null.
   */
  @Override public void unbind(T target) {
    target.mStorageListView = null;
    target.mSpaceInfoTxt = null;
    target.mChooseStorageTxt = null;
  }
}
