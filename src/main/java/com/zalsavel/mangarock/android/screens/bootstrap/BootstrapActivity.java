/*
 * Runs the startup sequence while the app opens. It stores the user's country once and makes sure
 * four recurring tasks are queued in the task cache. If any task was newly added, it starts the
 * background service to schedule them. The startup result arrives on the main thread, and the next
 * screen opens from whichever of onResume and the success handler first finds tasksCompleted set
 * and resets it; a failure opens the next screen directly. Each onResume also checks upgrades and
 * Google Play Services and resumes the background service.
 */
package com.zalsavel.mangarock.android.screens.bootstrap;

import android.content.Intent;
import android.os.Bundle;
import android.os.Debug;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.zalsavel.mangarock.android.app.App;
import com.zalsavel.mangarock.android.app.R;
import com.zalsavel.mangarock.android.lib.downloads.BackgroundService;
import com.zalsavel.mangarock.android.lib.tasks.CheckParseAccountTask;
import com.zalsavel.mangarock.android.lib.tasks.CleanupTask;
import com.zalsavel.mangarock.android.lib.tasks.SyncFavoriteTask;
import com.zalsavel.mangarock.android.lib.tasks.SyncMangasTask;
import com.zalsavel.mangarock.android.screens.BaseActivity;
import com.zalsavel.mangarock.android.screens.main.MainActivity;
import com.zalsavel.mangarock.android.screens.onboarding.OnboardingActivity;

import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.BootstrapBooleanConsumer;
import unnamed.BootstrapErrorConsumer;
import unnamed.BootstrapReporterCallback;
import unnamed.ServiceProvider;
import unnamed.MangaService;
import unnamed.SchedulerTransformers;
import unnamed.ServiceLocator;
import unnamed.AppSettings;
import unnamed.TaskScheduleCache;
import unnamed.UpgradeManager;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class BootstrapActivity extends BaseActivity {

    /**
     * Set from the background startup thread and taken on the main thread by whichever of onResume
     * and the startup result comes first, so the next screen opens once; hence atomic.
     */
    private AtomicBoolean tasksCompleted = new AtomicBoolean();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Ends any method trace that was started before this screen.
        Debug.stopMethodTracing();

        setContentView(R.layout.activity_bootstrap);

        // Execute startup tasks
        createStartupObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(SchedulerTransformers.ioTransformer())
                .subscribe(BootstrapBooleanConsumer.create(this), BootstrapErrorConsumer.create(this));
    }

    /**
     * The Boolean result is not read. Only the flag decides, so if onResume already took it this
     * does nothing and the next screen is not opened twice.
     */
    private void onStartupSucceeded(Boolean result) {
        if (tasksCompleted.compareAndSet(true, false)) {
            navigateToNextScreen();
        }
    }

    /**
     * A failure still moves on to the next screen, so startup errors never leave the user stuck on
     * this one.
     */
    private void onStartupFailed(Throwable error) {
        logger.warnWithThrowable("BootstrapActivity", "Startup tasks failed", error);

        navigateToNextScreen();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, not just the first, so the upgrade check, the Play Services check
        // and the service resume repeat each time the activity returns to the foreground.
        UpgradeManager.getInstance(getApplicationContext()).checkUpgrades();

        // Check for Google Play Services
        checkPlayServices();

        // Resume the background service
        Intent intent = new Intent(App.getContext(), BackgroundService.class);
        intent.setAction("com.zalsavel.mangarock.android.lib.downloads.ACTION_RESUME");
        startService(intent);

        // If background tasks are already completed, navigate to the next screen
        if (tasksCompleted.compareAndSet(true, false)) {
            // Resetting the flag here makes the later success handler see false and skip, so only
            // one screen is launched.
            navigateToNextScreen();
        }
    }

    /**
     * finish() at the end removes the bootstrap screen, so Back does not return to it.
     */
    private void navigateToNextScreen() {
        if (AppSettings.isFirstTime()) {
            // Display onboarding screen if this is the first time the application is run
            launchActivity(OnboardingActivity.class);
        } else {
            // Navigate to main screen
            launchActivity(MainActivity.class);
        }

        finish();
    }

    /**
     * Returns true only for SUCCESS. A user-recoverable error is only logged, while an
     * unrecoverable one is logged and also finishes the activity.
     */
    private boolean checkPlayServices() {
        boolean isSupported;
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);

        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                logger.infoWithTag("GCM", "This device does not have Google Play Service.");
            } else {
                logger.infoWithTag("GCM", "This device is not supported.");
                finish();
            }

            isSupported = false;
        } else {
            isSupported = true;
        }
        return isSupported;
    }

    private Observable<Boolean> createStartupObservable() {
        // The observable is cold: the startup work runs only when onCreate subscribes, and once
        // per subscription.
        return Observable.create(BootstrapReporterCallback.create(this));
    }

    /**
     * Its outcome reaches the subscriber as exactly one true followed by completion. An exception
     * from the country lookup is caught, so only the task and service steps can turn this into an
     * error.
     */
    private void runStartupTasks(Subscriber emitter) {
        // This becomes true if any ensure call below adds a task. Each call sits in its own if, so
        // all four are checked regardless of what the others return, and the service is started at
        // most once.
        boolean startBackgroundService = false;

        // Determine if country name is detected successfully for the first time
        if (AppSettings.isUserLocationDetected() == false) {
            // The detected flag is set only after the country is stored. An exception therefore
            // leaves it false, and the lookup through getSessionId is retried on the next launch.
            try {
                MangaService service = ServiceLocator.getInstance().getService();
                String countryName = service.getSessionId();

                AppSettings.setAppCountry(countryName);
                AppSettings.setUserLocationDetected(true);

                logger.infoWithTag("country", "Country name: " + countryName);
            } catch (Exception e) {
                logger.warnWithThrowable("BootstrapActivity", "Cannot detect country", e);
            }
        }

        // Add manga sync task
        if (ensureSyncMangasTask()) {
            startBackgroundService = true;
        }

        // Add clean up task
        if (ensureCleanupTask()) {
            startBackgroundService = true;
        }

        // Add check account task
        if (ensureCheckParseAccountTask()) {
            startBackgroundService = true;
        }

        // Add favorite sync task
        if (ensureFavoriteSyncTask()) {
            startBackgroundService = true;
        }

        // Start background service
        if (startBackgroundService) {
            logger.debug("BootstrapActivity", "start background service");

            Intent intent = new Intent(App.getContext(), BackgroundService.class);
            // This action differs from the ACTION_RESUME intent sent in onResume; the service is
            // started through the application context rather than the activity.
            intent.setAction("com.zalsavel.mangarock.android.lib.downloads.ACTION_SCHEDULE_TASK");

            App.getContext().startService(intent);
        }

        // Tasks are completed
        tasksCompleted.set(true);

        // Emit the result
        emitter.onNext(true);
        // tasksCompleted was set just before onNext, so the success handler reached through onNext
        // can find it true unless onResume has already taken it.
        emitter.onCompleted();
    }

    /**
     * Queues a SyncMangasTask only when the cache holds none and returns true only if it inserted
     * one. This keeps repeated launches from stacking duplicate tasks.
     */
    private boolean ensureSyncMangasTask() {
        boolean started = false;

        TaskScheduleCache taskQueue = ServiceProvider.getInstance().getTaskCache();
        if (taskQueue.hasSyncMangasTask() == false) {
            logger.debug("BootstrapActivity", "add sync manga task");

            SyncMangasTask task = new SyncMangasTask();
            taskQueue.insertTask(task);

            started = true;
        }

        return started;
    }

    /**
     * This is the same check-then-insert as ensureSyncMangasTask, applied to the cleanup task.
     */
    private boolean ensureCleanupTask() {
        boolean started = false;

        TaskScheduleCache taskQueue = ServiceProvider.getInstance().getTaskCache();
        if (taskQueue.hasCleanupTask() == false) {
            logger.debug("BootstrapActivity", "add cleanup task");

            CleanupTask task = new CleanupTask();
            taskQueue.insertTask(task);

            started = true;
        }

        return started;
    }

    /**
     * This is the same check-then-insert pattern, applied to the favorite sync task.
     */
    private boolean ensureFavoriteSyncTask() {
        boolean started = false;

        TaskScheduleCache taskQueue = ServiceProvider.getInstance().getTaskCache();
        if (taskQueue.hasFavoriteSyncTask() == false) {
            logger.debug("BootstrapActivity", "add favorite sync task");

            SyncFavoriteTask task = new SyncFavoriteTask();
            taskQueue.insertTask(task);

            started = true;
        }

        return started;
    }

    /**
     * This is the same check-then-insert pattern, applied to the Parse account check task;
     * runStartupTasks calls it third, before the favorite sync.
     */
    private boolean ensureCheckParseAccountTask() {
        boolean started = false;

        TaskScheduleCache taskQueue = ServiceProvider.getInstance().getTaskCache();
        if (taskQueue.hasCheckParseAccountTask() == false) {
            logger.debug("BootstrapActivity", "add check Parse account task");

            CheckParseAccountTask task = new CheckParseAccountTask();
            taskQueue.insertTask(task);

            started = true;
        }

        return started;
    }

    @Override
    public boolean isTrackingEnabled() {
        // This screen reports tracking as disabled, overriding BaseActivity.
        return false;
    }

    // Accessors used by the callback classes to reach the private handlers

    public static void handleStartupTasks(BootstrapActivity activity, Subscriber emitter) {
        // Runs runStartupTasks on whatever thread the subscription happens on.
        activity.runStartupTasks(emitter);
    }

    public static void handleStartupSucceeded(BootstrapActivity activity, Boolean result) {
        activity.onStartupSucceeded(result);
    }

    public static void handleStartupFailed(BootstrapActivity activity, Throwable error) {
        activity.onStartupFailed(error);
    }
}
