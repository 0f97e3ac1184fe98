/*
 * Binds BackupRestoreActivity's last-backup text and sync switch fields, and sends clicks on the
 * backup and restore buttons to onBackupClicked and onRestoreClicked through debouncing listeners.
 * Every lookup is required, so a layout missing any of these ids fails at bind time. unbind clears
 * both fields.
 */
package com.zalsavel.mangarock.android.screens.account;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalsavel.mangarock.android.app.R;

public class BackupRestoreActivity$$ViewBinder<T extends BackupRestoreActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.mTxtLastBackup = finder.castView((View) finder.findRequiredView(source, R.id.txt_last_backup, "field 'mTxtLastBackup'"), R.id.txt_last_backup, "field 'mTxtLastBackup'");
    target.mSwitchSync = finder.castView((View) finder.findRequiredView(source, R.id.btn_sync_recent_read, "field 'mSwitchSync'"), R.id.btn_sync_recent_read, "field 'mSwitchSync'");
    View view;
    view = (View) finder.findRequiredView(source, R.id.btn_back_up, "method 'onBackupClicked'");
    // The debouncing listener ignores a click right after one it has just handled, so a quick
    // double tap does not start two backups.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackupClicked(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.btn_restore, "method 'onRestoreClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRestoreClicked(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mTxtLastBackup = null;
    target.mSwitchSync = null;
  }
}
