/*
 * Lets a signed-in user back up and restore data through the API's user repository, and turn
 * syncing of recently read manga on or off. The last server backup time is stored on the Parse
 * user in seconds; it is shown in a text view and refreshed after a successful backup. A backup is
 * refused within 30 seconds of the locally recorded last backup. It asks for confirmation when the
 * server copy is newer, and it is guarded by isBackingUp. The screen closes on resume if no user
 * is signed in.
 */
package com.zalsavel.mangarock.android.screens.account;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalsavel.mangarock.android.app.R;
import com.zalsavel.mangarock.android.screens.BaseActivity;
import com.parse.ParseUser;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.ApiClient2;
import unnamed.AppSettings;
import unnamed.Logger;
import unnamed.Prefs;
import unnamed.SchedulerTransformers;
import unnamed.SyncConflictException;
import rx.Subscriber;

public class BackupRestoreActivity extends BaseActivity {

  private static final Logger logger = Logger.builder()
      .tag("ACCOUNT")
      .build();

  @Bind(R.id.btn_sync_recent_read)
  Switch mSwitchSync;

  @Bind(R.id.txt_last_backup)
  TextView mTxtLastBackup;

  /**
   * Set when a backup request starts and cleared when it succeeds or fails while the screen is
   * open; while it is set, startBackup does nothing.
   */
  private AtomicBoolean isBackingUp = new AtomicBoolean(false);
  private AtomicBoolean isRestoring = new AtomicBoolean(false);

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_backup_restore);
    ButterKnife.bind(this);

    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    refreshLastBackupText();
    // The switch takes its initial state from the stored setting before its listener is attached,
    // so this setup does not write the setting back.
    mSwitchSync.setChecked(AppSettings.isSyncRecentReadManga());
    mSwitchSync.setOnCheckedChangeListener(BackupRestoreActivity::setSyncEnabled);
  }

  private static void setSyncEnabled(CompoundButton buttonView, boolean isChecked) {
    AppSettings.setSyncRecentReadManga(isChecked);
  }

  @Override public void onResume() {
    super.onResume();
    // Checked on every resume; a signed-out user is sent back with RESULT_CANCELED.
    if (ParseUser.getCurrentUser() == null) {
      finishWithResult(Activity.RESULT_CANCELED);
    }
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      finish();
    }
    return super.onOptionsItemSelected(item);
  }

  private void refreshLastBackupText() {
    ParseUser user = ParseUser.getCurrentUser();
    long backupTimestamp = 0;
    if (user != null) {
      // lastBackup is in seconds; multiplying by 1000 gives the milliseconds Date needs, e.g.
      // 1,500,000,000 becomes 1,500,000,000,000. A missing user or a value of 0 shows the
      // no-backup hint.
      backupTimestamp = user.getLong("lastBackup") * 1000L;
    }

    if (backupTimestamp == 0) {
      mTxtLastBackup.setText(R.string.cloud_restore_hint_no_backup);
    } else {
      Date lastBackupDate = new Date(backupTimestamp);
      mTxtLastBackup.setText(
          getString(R.string.cloud_restore_hint,
              SimpleDateFormat.getDateTimeInstance().format(lastBackupDate)));
    }
  }

  @OnClick(R.id.btn_back_up)
  public void onBackupClicked(View v) {
    logger.log("on backup clicked");
    long lastBackupTime = Prefs.getLong("last-backup-user-data-timestamp", 0L);
    long current = System.currentTimeMillis();
    // For example, a last local backup at 100,000 ms and a current time of 120,000 ms give 20,000
    // < 30,000, so the backup is refused with a snackbar naming 30 seconds.
    if (current - lastBackupTime < 30000L) {
      logger.log("Two consecutive backups are too close. Ignore this backup.");
      showSnackbar(getString(R.string.cloud_backup_too_close, Long.valueOf(30L)));
    } else {
      ParseUser user = ParseUser.getCurrentUser();
      if (user != null) {
        // Converted from seconds to milliseconds so it can be compared with the local millisecond
        // timestamp.
        long lastServerBackupTime = user.getLong("lastBackup") * 1000L;
        logger.log("Last local backup: %s", lastBackupTime);
        logger.log("Last server backup: %s", lastServerBackupTime);
        if (lastBackupTime < lastServerBackupTime) {
          // The server holds a newer backup than the last local one: ask before overwriting it.
          showRestoreConfirm();
        } else {
          startBackup();
        }
      }
    }
  }

  /**
   * There is only a positive button, so cancelling the dialog skips the backup.
   */
  private void showRestoreConfirm() {
    createAlertBuilder().setTitle(R.string.cloud_backup_button)
        .setMessage(R.string.cloud_confirm_restore_first)
        .setCancelable(true)
        .setPositiveButton(R.string.common_proceed_anyway, this::onRestoreConfirmed)
        .create()
        .show();
  }

  private void onRestoreConfirmed(final DialogInterface dialog, int which) {
    startBackup();
  }

  private void startBackup() {
    // A call made while a backup is in flight returns without effect, including a call confirmed
    // from the dialog.
    if (!isBackingUp.get()) {
      isBackingUp.set(true);
      showProgressByIdNonCancelable(0, R.string.common_Please_Wait);
      ApiClient2.getInstance()
          .getUserRepository()
          .backupData()
          .compose(bindToLifecycle())
          .compose(SchedulerTransformers.ioTransformer())
          .subscribe(new Subscriber<Boolean>() {
            // Completion carries no data; the result arrives through onNext.
            @Override public void onCompleted() {
            }

            @Override public void onError(Throwable e) {
              // Once the screen is finishing, UI updates are skipped.
              if (!isFinishing()) {
                dismissProgress();
                isBackingUp.set(false);
                showSnackbarById(R.string.cloud_backup_fail);
              }
            }

            @Override public void onNext(Boolean response) {
              if (!isFinishing()) {
                dismissProgress();
                isBackingUp.set(false);
                // Re-reads lastBackup from the current Parse user, so the text shows whatever
                // value that object now holds.
                refreshLastBackupText();
                showSnackbarById(R.string.cloud_backup_success);
              }
            }
          });
    }
  }

  @OnClick(R.id.btn_restore)
  public void onRestoreClicked(View v) {
    logger.log("on restore clicked");
    ParseUser user = ParseUser.getCurrentUser();
    // Restore requires a signed-in user. The non-cancelable progress dialog stays up until the
    // request ends.
    if (user != null) {
      showProgressByIdNonCancelable(0, R.string.common_Please_Wait);
      ApiClient2.getInstance()
          .getUserRepository()
          .restoreData()
          .compose(bindToLifecycle())
          .compose(SchedulerTransformers.ioTransformer())
          .subscribe(new Subscriber<Boolean>() {
            @Override public void onCompleted() {
            }

            @Override public void onError(Throwable e) {
              if (!isFinishing()) {
                dismissProgress();
                // SyncConflictException gets its own message about licensed manga; every other
                // error gets the generic restore-failure text.
                if (e instanceof SyncConflictException) {
                  showSnackbarById(R.string.cloud_restore_contains_licensed_manga);
                } else {
                  showSnackbarById(R.string.cloud_restore_fail);
                }
              }
            }

            @Override public void onNext(Boolean response) {
              if (!isFinishing()) {
                dismissProgress();
                showSnackbarById(R.string.cloud_restore_success);
              }
            }
          });
    }
  }
}
