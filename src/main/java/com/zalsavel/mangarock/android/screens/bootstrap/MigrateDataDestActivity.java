/*
 * Shows progress while stored data is migrated into a destination folder, then sends the user back
 * to the bootstrap screen. The source database path, the source downloads path and the destination
 * folder come from the launching intent. startMigration checks free space, marks the app as
 * migrating, stops the background service, switches the downloads storage and runs the chapter
 * store migrator, passing on its progress and outcome. Progress values are summed into an
 * on-screen percentage. An error switches to the error view with an alert, and completion switches
 * to the completed view, whose button returns to bootstrap.
 */
package com.zalsavel.mangarock.android.screens.bootstrap;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.zalsavel.mangarock.android.app.App;
import com.zalsavel.mangarock.android.app.R;
import com.zalsavel.mangarock.android.lib.downloads.BackgroundService;
import com.zalsavel.mangarock.android.screens.BaseActivity;

import java.io.File;

import io.fabric.sdk.android.Fabric;

import unnamed.AlertDialogHelper;
import unnamed.AppSettings;
import unnamed.ChapterStore;
import unnamed.Logger;
import unnamed.MigrateDataDestClickListener;
import unnamed.MigrateDataDestCompletionAction;
import unnamed.MigrateDataDestDialogClickListener;
import unnamed.MigrateDataDestErrorConsumer;
import unnamed.MigrateDataDestFinishCallback;
import unnamed.MigrateDataDestProgressConsumer;
import unnamed.MigrationException;
import unnamed.ReporterCompletionAction;
import unnamed.ReporterErrorConsumer;
import unnamed.ReporterProgressConsumer;
import unnamed.SchedulerTransformers;
import unnamed.StorageUtils;
import unnamed.StringUtil;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class MigrateDataDestActivity extends BaseActivity {

    private View errorView;
    private View migratingView;
    private View completedView;
    private TextView percentageText;
    private ProgressBar progressBar;

    /**
     * Holds the running sum of every progress value received, in percent of the bar's maximum of
     * 100.
     */
    private float progressValue = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Initialize Crash Report
        Fabric.with(this, new Crashlytics());

        setContentView(R.layout.migrating_data);

        // Setup views
        completedView = findViewById(R.id.completed);
        // A click on the completed button ends in onCompletedButtonClick, which relaunches
        // bootstrap.
        findViewById(R.id.completed_btn).setOnClickListener(MigrateDataDestClickListener.create(this));

        errorView = findViewById(R.id.error);
        migratingView = findViewById(R.id.migrating);

        percentageText = (TextView) findViewById(R.id.percentage);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        // A maximum of 100 makes the bar's position equal to the percentage shown in the text.
        progressBar.setMax(100);

        // Execute migration tasks
        createMigrationObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(SchedulerTransformers.ioTransformer())
                .subscribe(MigrateDataDestProgressConsumer.create(this),
                        MigrateDataDestErrorConsumer.create(this),
                        MigrateDataDestCompletionAction.create(this));
    }

    private void onCompletedButtonClick(View v) {
        returnToBootstrap();
    }

    /**
     * Each value is added as an increment and the total is truncated for display. Increments of
     * 12.5 and 12.5 show 25, while 33.3 three times sums to 99.9 and shows 99.
     */
    private void addProgress(float value) {
        progressValue += value;
        progressBar.setProgress((int) progressValue);
        percentageText.setText((int) progressValue + "%");
    }

    private void showMigrationError(Throwable error) {
        logger.warnWithThrowable("BootstrapActivity", "Migration tasks failed", error);

        String errorMessage;
        // A null error, or one whose message is empty, falls back to the generic common_Error
        // string.
        if (error == null || StringUtil.isEmpty(error.getMessage())) {
            errorMessage = getString(R.string.common_Error);
        } else {
            errorMessage = error.getMessage();
        }

        // Exactly one of the three state views is left visible, as in showMigrationCompleted.
        migratingView.setVisibility(View.GONE);
        completedView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);

        AlertDialogHelper.createBuilder(MigrateDataDestActivity.this)
                .setTitle(R.string.Migrating_Data_error_title)
                .setMessage(errorMessage)
                .setPositiveButton(R.string.common_Ok, MigrateDataDestDialogClickListener.getInstance())
                .create()
                .show();
    }

    /**
     * Ignores which button was pressed and only dismisses the dialog.
     */
    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void showMigrationCompleted() {
        Logger.getInstance().debugWithTag("BootstrapActivity", "Migration completed");

        migratingView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        completedView.setVisibility(View.VISIBLE);
    }

    /**
     * Bootstrap is launched anew so its startup sequence runs again after migration, and finish()
     * removes this screen.
     */
    private void returnToBootstrap() {
        launchActivity(BootstrapActivity.class);
        finish();
    }

    /**
     * If there is no intent, all three paths are null, which startMigration treats as nothing to
     * migrate. The observable is cold, so migration starts only when onCreate subscribes.
     */
    private Observable<Float> createMigrationObservable() {
        String dbFilePath;
        String dbDownloadsPath;
        String downloadsFolderPath;

        Intent args = getIntent();
        if (args != null) {
            dbFilePath = args.getStringExtra("db_file_path");
            dbDownloadsPath = args.getStringExtra("db_downloads_path");
            downloadsFolderPath = args.getStringExtra("downloads_storage_path");
        } else {
            dbFilePath = null;
            dbDownloadsPath = null;
            downloadsFolderPath = null;
        }

        // Create an observable object for migration process
        Observable.OnSubscribe callback = MigrateDataDestFinishCallback.create(
                dbFilePath, dbDownloadsPath, downloadsFolderPath);
        return Observable.create(callback);
    }


    /**
     * Migration runs only when both source paths are non-empty; the destination folder is not
     * checked here. Otherwise the method reports 100 and completes, so the screen goes straight to
     * done.
     */
    private static void startMigration(String dbFilePath, String dbDownloadsPath, String downloadsFolderPath, Subscriber emitter) {
        // Migrate db and downloads only if both paths are given
        if (!(StringUtil.isEmpty(dbFilePath) || StringUtil.isEmpty(dbDownloadsPath))) {
            Logger.getInstance().debugWithTag("BootstrapActivity", "Migrating...");

            // Get the size of downloads directory (MB)
            long downloadsSize = StorageUtils.getDirSize(new File(dbDownloadsPath)) / (1024 * 1024);

            // Check if the destination has enough space or not
            if (!StorageUtils.hasEnoughSpace(downloadsSize, downloadsFolderPath)) {
                // On insufficient space the error is raised before any state changes, so the
                // migrating flag, the service and the storage setting stay untouched.
                emitter.onError(new MigrationException("Not enough space to migrate downloads!"));
                return;
            }

            // Mark the migration as running
            App.setEnabled(true);

            // Stop the background service before processing
            Intent intent = new Intent(App.getContext(), BackgroundService.class);
            // The migrating flag is set and the service stopped before the storage setting changes
            // and the migrator starts. The reporter objects then pass its progress, error and
            // completion on to this emitter.
            App.getContext().stopService(intent);

            // Select the corresponding downloads storage
            AppSettings.setDownloadsStorage(downloadsFolderPath);

            // Start migration
            ChapterStore.migrator().migrate(dbFilePath, dbDownloadsPath)
                    .subscribe(ReporterProgressConsumer.create(emitter),
                            ReporterErrorConsumer.create(emitter),
                            ReporterCompletionAction.create(emitter));
        } else {
            // Treat the missing sources as completed
            emitter.onNext(100f);
            // The single value of 100 fills the bar in one step before completion.
            emitter.onCompleted();
        }
    }

    /**
     * Both outcomes reset the chapter store migration and clear the migrating flag before
     * notifying the subscriber, so the app leaves the migrating state whether it succeeded or
     * failed.
     */
    private static void onMigrationError(Subscriber emitter, Throwable throwable) {
        ChapterStore.resetMigration();

        // The migration is no longer running
        App.setEnabled(false);

        // Fail the result
        emitter.onError(throwable);
    }

    /**
     * Signals completion without a final progress value, so the bar shows whatever the migrator's
     * increments added up to.
     */
    private static void onMigrationSuccess(Subscriber emitter) {
        ChapterStore.resetMigration();

        // The migration is no longer running
        App.setEnabled(false);

        // Complete the result
        emitter.onCompleted();
    }

    // Accessors used by the listener and callback classes to reach the private handlers

    public static void handleDismiss(DialogInterface dialog, int which) {
        dismissDialog(dialog, which);
    }

    public static void handleMigrationSuccess(Subscriber emitter) {
        onMigrationSuccess(emitter);
    }

    public static void handleMigrationError(Subscriber emitter, Throwable throwable) {
        onMigrationError(emitter, throwable);
    }

    public static void handleMigrationCompleted(MigrateDataDestActivity activity) {
        activity.showMigrationCompleted();
    }

    public static void handleProgress(MigrateDataDestActivity activity, float value) {
        activity.addProgress(value);
    }

    public static void handleCompletedButtonClick(MigrateDataDestActivity activity, View v) {
        activity.onCompletedButtonClick(v);
    }

    public static void handleShowError(MigrateDataDestActivity activity, Throwable error) {
        activity.showMigrationError(error);
    }

    public static void runMigration(String dbFilePath, String dbDownloadsPath, String dbFolderDownloadPath, Subscriber emitter) {
        // The third argument is passed on as the destination downloads folder that startMigration
        // checks for space and sets as the downloads storage.
        startMigration(dbFilePath, dbDownloadsPath, dbFolderDownloadPath, emitter);
    }
}
