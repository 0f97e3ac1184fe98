/*
 * Runs download work and scheduled tasks on two background threads, started from the intents this
 * Android service receives. handleIntent sorts each start action: schedule, resume and
 * GCM-register actions set pendingTasks and start a ScheduledTaskThread if none is running, while
 * download and resume actions set pendingUpdate and hand a new UpdateThread to taskScheduler. Each
 * thread loops while its pending flag is set, clearing it under the service lock before each pass.
 * When a thread finds its flag clear, it nulls its own field and calls stopSelf if hasPendingWork
 * is false. UpdateThread syncs tasksById with the download cache, prepares new tasks, shows
 * progress and deletes finished tasks, then schedules an alarm for the earliest delayed task.
 */
package com.zalsavel.mangarock.android.lib.downloads;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;

import com.zalsavel.mangarock.android.app.App;
import com.zalsavel.mangarock.android.lib.tasks.ScheduledTask;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.MapUtils;
import unnamed.ServiceProvider;
import unnamed.DownloadManager;
import unnamed.DownloadFileNamer;
import unnamed.NotificationHelper;
import unnamed.DownloadTask;
import unnamed.QueryFilter;
import unnamed.NetworkChecker;
import unnamed.ServiceTaskScheduler;
import unnamed.StorageManager;
import unnamed.RequestStore;
import unnamed.PageUrlException;
import unnamed.Logger;
import unnamed.ListUtils;
import unnamed.StorageUtils;
import unnamed.StringUtil;
import unnamed.MangaViewerLoader;
import unnamed.ApiClient2;

public class BackgroundService extends Service {
  Logger logger = Logger.getInstance();

  /**
   * Set and cleared only while holding the service lock, so handleIntent creates a new thread only
   * after the running one has cleared this field on exit.
   */
  UpdateThread updateThread;
  private ScheduledTaskThread taskThread;
  /**
   * Set by download and resume intents and by passes that leave work behind; the update loop
   * clears it before each pass and exits when it reads false.
   */
  private boolean pendingUpdate;
  private boolean pendingTasks;
  /**
   * Created in onCreate only when still null; it runs UpdateThread and supplies the now() time
   * used for task timing and alarms.
   */
  RequestStore taskScheduler;

  /**
   * In-memory copy of the download tasks keyed by id, rebuilt from the cache on each pass; ids the
   * cache stops returning are removed at the end of processQueue.
   */
  private Map<Long, DownloadTask> tasksById = MapUtils.getInstance();
  /**
   * Holds the latest start action, or an empty string for a null intent, and is passed to each
   * task's refresh call.
   */
  private String currentAction = null;

  private NotificationHelper notificationHelper;
  private StorageManager storage;
  /**
   * Grows for the life of the service with ids from completed_task_id extras; its size is the
   * completed count in the progress notification.
   */
  List<Long> completedTaskIds = new ArrayList<>();

  private final IBinder binder = new LocalBinder();
  private ArrayList<Messenger> clients = new ArrayList<Messenger>();
  final Messenger messenger = new Messenger(new IncomingHandler());

  /**
   * These three flags are read together by hasPendingWork, which decides whether an exiting thread
   * may call stopSelf.
   */
  boolean downloadPending = false;
  boolean preparePending = false;
  boolean cleanupPending = false;

  @Override
  public IBinder onBind(Intent intent) {
    // Binding returns the Messenger's binder rather than the LocalBinder, so clients talk to the
    // service only through IncomingHandler messages.
    return messenger.getBinder();
  }

  @Override
  public void onCreate() {
    super.onCreate();

    logger.infoWithTag("BackgroundService", "Service onCreate");
    if (taskScheduler == null) {
      taskScheduler = new ServiceTaskScheduler(this);
    }
    notificationHelper = new NotificationHelper(this);
    storage = StorageManager.getInstance(getApplicationContext());
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    handleIntent(intent);
    // Returns the default start mode of the Service base class.
    return super.onStartCommand(intent, flags, startId);

  }

  @Override
  public void onDestroy() {
    logger.infoWithTag("BackgroundService", "BackgroundService onDestroy()");
    super.onDestroy();
  }

  private boolean isDownloadAction(String action) {
    return "com.zalsavel.mangarock.android.lib.downloads.ACTION_DOWNLOAD_SERVICE".equals(action) ||
            "com.zalsavel.mangarock.android.lib.downloads.ACTION_DOWNLOAD_SERVICE_DECREASE_PRIORITY".equals(action) ||
            "com.zalsavel.mangarock.android.lib.downloads.ACTION_DOWNLOAD_SERVICE_INCREASE_PRIORITY".equals(action) ||
            "com.zalsavel.mangarock.android.lib.downloads.ACTION_DOWNLOAD_SERVICE_NEW_TASKS".equals(action) ||
            "com.zalsavel.mangarock.android.lib.downloads.ACTION_DOWNLOAD_SERVICE_PAUSE_TASKS".equals(action) ||
            "com.zalsavel.mangarock.android.lib.downloads.ACTION_DOWNLOAD_SERVICE_REMOVE_TASKS".equals(action) ||
            "com.zalsavel.mangarock.android.lib.downloads.ACTION_DOWNLOAD_SERVICE_RESUME_TASKS".equals(action) ||
            "com.zalsavel.mangarock.android.lib.downloads.ACTION_DOWNLOAD_SERVICE_UPDATE_TASKS".equals(action) ||
            "com.zalsavel.mangarock.android.lib.downloads.ACTION_DOWNLOAD_SERVICE_TASK_COMPLETED".equals(action);
  }

  private boolean isResumeAction(String action) {
    return "com.zalsavel.mangarock.android.lib.downloads.ACTION_RESUME".equals(action);
  }

  private boolean isRegisterGcmAction(String action) {
    return "com.zalsavel.mangarock.android.lib.downloads.ACTION_REGISTER_GCM".equals(action);
  }

  private boolean isScheduleAction(String action) {
    return "com.zalsavel.mangarock.android.lib.downloads.ACTION_SCHEDULE_TASK".equals(action) ||
            "com.zalsavel.mangarock.android.lib.downloads.ACTION_RUN_SCHEDULED_TASKS".equals(action);
  }

  /**
   * A resume action matches both branches below and so starts both threads; a null intent gives an
   * empty action that matches no branch.
   */
  private void handleIntent(Intent intent) {
    currentAction = (intent != null) ? intent.getAction() : "";
    logger.infoWithTag("BackgroundService", "Service onStart: " + currentAction);
    long completed = (intent != null) ? intent.getLongExtra("completed_task_id", -1L) : -1;
    // Only positive ids are kept, so a missing extra (-1) is skipped; the same id sent twice is
    // added twice.
    if (completed > 0L) completedTaskIds.add(completed);

    // then try to schedule new updates
    if (isScheduleAction(currentAction)
            || isResumeAction(currentAction)
            || isRegisterGcmAction(currentAction)) {
      // Setting the flag under the same lock that a thread holds while it checks the flag means
      // either the running thread sees it or its field is already null and a new thread is started
      // here.
      synchronized (BackgroundService.this) {
        pendingTasks = true;
        if (taskThread == null) {
          taskThread = new ScheduledTaskThread(currentAction);
          taskThread.start();
        }
      }
    }
    if (isDownloadAction(currentAction) || isResumeAction(currentAction)) {
      synchronized (BackgroundService.this) {
        pendingUpdate = true;
        if (updateThread == null) {
          updateThread = new UpdateThread(currentAction);
          // The thread is not started here directly; taskScheduler.schedule is what runs it.
          taskScheduler.schedule(updateThread);
        }
      }
    }
  }

  class IncomingHandler extends Handler { // Handler of incoming messages from clients.
    @Override
    public void handleMessage(Message msg) {
      // Message 1 registers the sender's replyTo Messenger; any other message goes to the default
      // Handler.
      switch (msg.what) {
        case 1:
          logger.logBreadcrumb("Adding client: " + msg.replyTo);
          clients.add(msg.replyTo);
          break;
        default:
          super.handleMessage(msg);
      }
    }
  }

  public class LocalBinder extends Binder {
  }

  private DownloadTask registerTask(DownloadTask task, long now) throws Exception {
    // Initialises a task seen for the first time with this service and the scheduler, then loads
    // its headers and pages from the cache before storing it by id.
    task.init(this, taskScheduler);

    task.setHeaders(ServiceProvider.getInstance().getDownloadCache().getTaskHeaders(task));
    task.setJobs(ServiceProvider.getInstance().getDownloadCache().getTaskPages(task));

    tasksById.put(task.id, task);
    return task;
  }

  // merges the known task with the one just read from the database
  private DownloadTask replaceTask(DownloadTask task, DownloadTask reference, long now)
          throws Exception {
    // The merged task replaces reference, and its headers and pages are reloaded from the cache
    // before it takes over the map entry.
    reference = DownloadTask.merge(task, reference);

    reference.setHeaders(ServiceProvider.getInstance().getDownloadCache().getTaskHeaders(reference));
    reference.setJobs(ServiceProvider.getInstance().getDownloadCache().getTaskPages(reference));

    tasksById.put(reference.id, reference);

    return reference;
  }

  private void removeTask(long taskId) {
    DownloadTask task = tasksById.get(taskId);

    // A task with status 192 is set to 490 before it leaves the map; the task object is not
    // written back to the cache here.
    if (task.status == 192) {
      task.status = 490;
    }

    tasksById.remove(task.id);
  }

  /**
   * Synchronized on the service, the same lock the setters and the threads' exit checks use.
   */
  synchronized boolean hasPendingWork() {
    return preparePending || downloadPending || cleanupPending;
  }

  void setDownloadPending(boolean downloadPending) {
    synchronized (this) {
      this.downloadPending = downloadPending;
    }
  }

  void setPreparePending(boolean preparePending) {
    synchronized (this) {
      this.preparePending = preparePending;
    }
  }

  class UpdateThread extends Thread {
    /**
     * @param action used for determining what kind of updates we want to perform
     */
    public UpdateThread(String action) {
      super("Download Service");
      this.action = action;
    }

    /**
     * Query cache to prepare tasks for download
     *
     * @param maxAvailable Remaining size of the download queue. At most three auto-retry tasks
     *                     are prepared in one pass.
     */
    private void prepareTasks(int maxAvailable) throws Exception {
      final int MAX_PAGE_TO_PREPARE_AT_ONE_TIME = 3;
      Cursor c = null;
      // Example: with 5 free slots maxPrepare is 3; with 0 free slots it is 0, so the first
      // auto-retry row ends the loop.
      int maxPrepare = Math.min(maxAvailable, MAX_PAGE_TO_PREPARE_AT_ONE_TIME);
      QueryFilter nextTasksToDownload = DownloadManager.getInstance().getListener();
      boolean stop;
      try {
        c = ServiceProvider.getInstance().getDownloadCache().queryDownloads(nextTasksToDownload);
        // If the filtered query finds nothing, every pending download is queried instead.
        if (c.getCount() <= 0) {
          c.close();
          c = ServiceProvider.getInstance().getDownloadCache().queryDownloads(null);
        }

        stop = false;
        c.moveToFirst();
        List<DownloadTask> ready = new ArrayList<>();
        while (!c.isAfterLast() && !stop) {
          // Any row reached marks downloads pending, even if preparing it then fails.
          setDownloadPending(true);
          DownloadTask task = new DownloadTask().fromCursor(c);

          // limit how many auto-retry tasks are prepared in one pass
          if (task.autoRetry == 1) {
            stop = ready.size() >= maxPrepare;
          }

          if (stop) break;

          try {
            // get urls that we want to download
            List<String> urls = ApiClient2.getInstance().getChapterStore().fetchPageUrls(
                    task.chapterId, task.sourceId).toBlocking().first();
            boolean urlReloaded = false;
            // An empty url list is reloaded once; the reload adds 1 to the retry count that
            // DownloadTask.create set.
            if (ListUtils.isEmpty(urls)) {
              logger.debug("BackgroundService", "Auto-reload task#" + task.id + " of chapter " +
                      task.chapterTitle + " due to empty url list");
              urls = ApiClient2.getInstance().getChapterStore().reloadPageUrls(
                      task.chapterId, task.sourceId).toBlocking().first();
              urlReloaded = true;
            }

            String dirname = DownloadFileNamer.buildDirName(task.sourceId, task.mangaId,
                    task.chapterTitle, task.chapterId, true);

            DownloadTask optional = DownloadTask.create(urls, task.chapterTitle, task.mangaId,
                    task.sourceId, task.chapterId, dirname);

            if (StringUtil.isEmpty(optional.directory)) {
              logger.errorWithTag("BackgroundService", "WRONG DIRNAME!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
            }

            // bring over the id of the task found in the database
            optional.id = task.id;
            optional.retryCount = optional.retryCount + ((urlReloaded) ? 1 : 0);

            // save updates
            ServiceProvider.getInstance().getDownloadCache().updateTask(optional);
            ready.add(optional);
            // Forces runUpdateLoop into another pass so that the tasks prepared here get queued.
            pendingUpdate = true; // start the prepared tasks in the next pass
          } catch (PageUrlException e) {
            // the task is skipped in this pass
          } catch (Exception e) {
            // stop preparing further tasks if the network is not available
            if (NetworkChecker.getNetworkStatus(true, true) != 1) {
              logger.warnWithTag("BackgroundService", "Stop preparing tasks due to network error");
              stop = true;
            }
          } finally {
            // Advancing in finally means a failed row is not tried again in the same pass.
            c.moveToNext();
          }
        }
        logger.infoWithTag("BackgroundService", "Prepared " + ready.size() + " tasks for download.");

        // save all prepared tasks into downloads list
        ServiceProvider.getInstance().getDownloadCache().saveAll(ready);
      } finally {
        c.close();
      }
    }

    /**
     * Method to push tasks into download queue.
     *
     * @return Available size for the download queue.
     */
    private int processQueue() throws Exception {
      // Reset to Long.MAX_VALUE so it ends up holding the shortest positive delay among the tasks
      // seen in this pass.
      nextWakeTime = Long.MAX_VALUE;

      // ask for all pending items in the queue for processing
      Set<Long> keyset = new HashSet<Long>(tasksById.keySet());
      int avail = DownloadManager.getInstance().getAvailableSlots();
      boolean showAll;

      QueryFilter nextTasksToDownload = DownloadManager.getInstance().getListener();

      Cursor cursor = null;

      try {

        cursor = ServiceProvider.getInstance().getDownloadCache().queryItems(nextTasksToDownload);
        showAll = true;

        // With the filter matching rows, showAll stays true; on the unfiltered fallback, showAll
        // is false and free slots count only while the download queue is empty.
        if (cursor.getCount() == 0) {
          cursor.close();  // close first original cursor

          if (nextTasksToDownload != null) {
            // fall back to the unfiltered query
            showAll = false;
            cursor = ServiceProvider.getInstance().getDownloadCache().queryItems(null);
            if (cursor.getCount() == 0) {
              cursor.close();
              return avail;
            }
          } else {
            return avail;
          }

        }

        cursor.moveToFirst();

        boolean stop = false; // flag stops process and query for new items

        while (!cursor.isAfterLast() && !stop) {
          DownloadTask apiTask = new DownloadTask().fromCursor(cursor);

          if (StringUtil.isEmpty(apiTask.directory)) {
            logger.errorWithTag("BackgroundService", "WRONG DIRNAME!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
          }

          // dont' remove them yet, only remove those at the end that we didn't process
          keyset.remove(apiTask.id);

          // check in our existing tasks and overwrite this one
          DownloadTask task = tasksById.get(apiTask.id);

          try {
            // A known task is merged with the cache row and a new one is registered; if this
            // throws, task can stay null and apiTask is used for the log and the auto-retry check
            // below.
            task = (task != null) ? replaceTask(task, apiTask, lastUpdateTime)
                    : registerTask(apiTask, lastUpdateTime);

            // reloadCount goes up on every reload, files are synced only when urls come back, and
            // the task is saved either way.
            if (task.needsReload()) {
              logger.debug("BackgroundService", "Auto-reload task#" + task.id + " of chapter " +
                      task.chapterTitle);
              List<String> urls
                      = ApiClient2.getInstance().getChapterStore().reloadPageUrls(task.chapterId,
                      task.sourceId).toBlocking().first();
              ++task.reloadCount;
              if (!ListUtils.isEmpty(urls)) ServiceProvider.getInstance().getDownloadCache().syncTaskFiles(task, urls);
              ServiceProvider.getInstance().getDownloadCache().updateTask(task);
            }

            task.refresh(lastUpdateTime, storage, currentAction);

            if (task.isReady()) setDownloadPending(true);

            // A delay of 0 means the task can run now; a positive delay competes for nextWakeTime;
            // a negative one is ignored. Example: delays of 5000 and 2000 leave nextWakeTime at
            // 2000.
            long nextDelay = task.nextDelay(lastUpdateTime);
            if (nextDelay == 0) {
              // we have task ready to execute, so retry immediately
              setDownloadPending(true);
            } else if (nextDelay > 0) {
              nextWakeTime = (nextDelay < nextWakeTime) ? nextDelay : nextWakeTime;
            }

          } catch (Exception e) {
            if (task == null) task = apiTask;
            logger.warnWithTag("BackgroundService", "Error while processing task#" + task.id + ": "
                    + e.getMessage());
          }

          // Free slots are read again after each task, since refreshing a task can change the
          // download queue.
          if (showAll) {
            avail = DownloadManager.getInstance().getAvailableSlots();
          } else {
            avail = (DownloadManager.getInstance().isQueueEmpty()) ?
                    DownloadManager.getInstance().getAvailableSlots() : 0;
          }
          // Only auto-retry tasks can end the loop. Example: if avail is 0 after such a task, stop
          // becomes true and the cursor stays on that row until the loop exits.
          if (task.autoRetry == 1) {
            // stop queuing when the queue is full or the network is unstable
            stop = !(avail > 0 && NetworkChecker.getNetworkStatus(true, true) == 1);
          }
          if (!stop) cursor.moveToNext();
        }
      } finally {
        cursor.close();
      }

      // remaining tasks are for deletion form cache
      for (Long taskId : keyset) {
        removeTask(taskId);
      }
      logger.infoWithTag("BackgroundService", "Available queue size after queuing: " + avail);
      return avail;
    }

    /**
     * Post notifications to system notification bar.
     */
    private void showNotifications() throws Exception {
      logger.debug("BackgroundService", "Showing notifications...");

      int remainingCount = ServiceProvider.getInstance().getDownloadCache().countDownloads();
      int completedCount = completedTaskIds.size();

      // Shows remaining against total: 5 left with 3 completed since the service started gives 5 of 8.
      notificationHelper.showProgress(remainingCount, remainingCount + completedCount);
    }

    /**
     * Shortest positive task delay in milliseconds from the last processQueue; Long.MAX_VALUE
     * means no alarm is needed when the loop exits.
     */
    private long nextWakeTime = Long.MAX_VALUE;

    /**
     * Main download loop, including:
     *    - all tasks in download queue
     *    - checking overall queue
     *    - cleanup downloaded tasks
     */
    private void runUpdateLoop() throws Exception {
      setDownloadPending(false);
      nextWakeTime = Long.MAX_VALUE;

      while (true) {
        synchronized (BackgroundService.this) {
          // Only the thread stored in updateThread may run this loop; any other thread fails at
          // once.
          if (updateThread != this) {
            throw new IllegalStateException("multiple UpdateThreads in BackgroundService");
          }

          // Clearing updateThread under the lock lets the next download intent schedule a fresh
          // thread; before returning, a pending nextWakeTime becomes an alarm.
          if (!pendingUpdate) {
            logger.infoWithTag("BackgroundService", "No pending updates. Killing UpdateThread...");
            updateThread = null;
            if (!hasPendingWork()) {
              logger.infoWithTag("BackgroundService", "UpdateThread: Can stop service now");
              stopSelf();
            }
            if (nextWakeTime != Long.MAX_VALUE) {
              scheduleRetry(nextWakeTime);
            }
            return;
          }
          pendingUpdate = false;
        }

        // The whole pass holds the tasksById lock, so the map changes only inside it.
        synchronized (tasksById) {
          // action is fixed for the life of the thread, so every pass of a resume thread restarts
          // all cached downloads unless the viewer is active.
          if (isResumeAction(action)) {
            if (!MangaViewerLoader.getInstance().isViewerActive()) {
              ServiceProvider.getInstance().getDownloadCache().restartAll();
            }
          }

          // One timestamp per pass is shared by replaceTask, refresh and nextDelay, so all tasks
          // in a pass are judged against the same time.
          lastUpdateTime = taskScheduler.now();

          setDownloadPending(false);

          nextWakeTime = Long.MAX_VALUE;
          // The free slots processQueue reports become the limit for prepareTasks.
          int injectables = processQueue();

          // New tasks are prepared only when the network check returns 1, using the free
          // slots processQueue left.
          if (NetworkChecker.getNetworkStatus(true, true) == 1) {
            prepareTasks(injectables);
          }

          // check if there are pending tasks in queue
          for (DownloadTask task : tasksById.values()) {
            if (task.deleted) {
              setDownloadPending(true);
              break;
            }
          }

          showNotifications();

          cleanupFinishedTasks();
        }
      }
    }

    /**
     * Scans every cached item, skips tasks still in the download queue, and deletes tasks that are
     * marked deleted or have control 2, removing both the cache entry and the task's directory.
     */
    private void cleanupFinishedTasks() throws Exception {
      logger.debug("BackgroundService", "Performing cleanup in background...");

      Cursor cursor = null;

      int processed = 0;

      try {
        cursor = ServiceProvider.getInstance().getDownloadCache().queryAllItems();

        if (cursor == null || cursor.isClosed()) {
          return;
        }

        cursor.moveToFirst();
        DownloadTask task;
        while (!cursor.isAfterLast()) {
          task = new DownloadTask().fromCursor(cursor);
          // tasks that are still queued are left alone
          if (!DownloadManager.getInstance().isQueued(task.id)) {
            task.setHeaders(ServiceProvider.getInstance().getDownloadCache().getTaskHeaders(task));
            task.setJobs(ServiceProvider.getInstance().getDownloadCache().getTaskPages(task));

            if (task.deleted || task.control == 2) {
              ServiceProvider.getInstance().getDownloadCache().deleteTask(task);

              StorageUtils.deleteFile(task.directory);

              processed++;
            }

            // stop after 10 deletions and flag another pass if more rows remain
            if (processed >= 10) {
              // Example: with 25 rows, the 10th deletion finds 10 < 25, sets pendingUpdate and
              // returns, so the rest is handled in a later pass.
              if (processed < cursor.getCount()) {
                pendingUpdate = true; // scan again
              }
              return;
            }
          }
          cursor.moveToNext();
        }
      } finally {
        if (cursor != null) {
          cursor.close();
        }
      }
    }

    /**
     * Time of the current pass from taskScheduler.now(), shared with the task timing calls.
     */
    long lastUpdateTime;

    private String action;

    @Override
    public void run() {
      android.os.Process.setThreadPriority(
              android.os.Process.THREAD_PRIORITY_BACKGROUND);
      // An exception ends the thread after logging; the pending flags and the updateThread field
      // stay as they were when it was thrown.
      try {
        runUpdateLoop();
      } catch (Exception ex) {
        logger.warnWithTag("BackgroundService", "Errors happened when running UpdateThread");
        logger.warn(ex.getMessage());
      }
    }
  }

  /**
   * Schedules a wake-up broadcast after the given delay.
   */
  private void scheduleRetry(long wakeUp) {
    AlarmManager alarms = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
    if (alarms == null) {
      logger.warnWithTag("BackgroundService", "couldn't get alarm manager");
      return;
    }
    logger.debugWithTag("BackgroundService", "scheduling retry in " + wakeUp + "ms");

    Intent intent = new Intent("android.intent.action.DOWNLOAD_WAKEUP");
    intent.setClassName(App.getContext().getPackageName(), DownloadReceiver.class.getName());
    alarms.set(AlarmManager.RTC_WAKEUP, taskScheduler.now() + wakeUp,
            PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE));
  }

  class ScheduledTaskThread extends Thread {
    private String action;

    ScheduledTaskThread(String action) {
      super("Download Service");
      this.action = action;
    }

    /**
     * Builds a task by instantiating the class named in the task_name column through its
     * no-argument constructor and then filling it from the row; reflection errors are printed and
     * null is returned.
     */
    private ScheduledTask taskFromCursor(Cursor cursor) {

      String actionName = cursor.getString(cursor.getColumnIndex("task_name"));
      ScheduledTask task = null;

      try {
        Class tClass = Class.forName(actionName);
        task = ((ScheduledTask) tClass.newInstance()).fromCursor(cursor);
      } catch (InstantiationException e) {
        e.printStackTrace();
      } catch (IllegalAccessException e) {
        e.printStackTrace();
      } catch (ClassNotFoundException e) {
        e.printStackTrace();
      }

      return task;
    }

    @Override
    public void run() {
      android.os.Process.setThreadPriority(
              android.os.Process.THREAD_PRIORITY_BACKGROUND);

      // Cleared before the loop so hasPendingWork does not count this thread's preparation while
      // it decides whether to stop.
      setPreparePending(false);

      while (true) {
        logger.infoWithTag("BackgroundService", "Keep BackgroundThread running!!!");
        synchronized (BackgroundService.this) {
          if (taskThread != this) {
            throw new IllegalStateException("multiple BackgroundThread in BackgroundService");
          }
          if (!pendingTasks) {
            taskThread = null;
            if (!hasPendingWork()) {
              stopSelf();
            }
            break;
          }
          pendingTasks = false;
        }

        List<ScheduledTask> inactive = new ArrayList<>();
        boolean done = false;
        Cursor cursor = null;
        // A scan is repeated while the next cached task is already due, so tasks that fall due
        // during a scan run before the thread sleeps.
        while (!done) {
          try {
            cursor = ServiceProvider.getInstance().getTaskCache().queryTasks();

            if (cursor.getCount() > 0) {
              logger.debug("BackgroundService", "Scanning through all scheduled tasks...");
              cursor.moveToFirst();
              ScheduledTask task;
              while (!cursor.isAfterLast()) {
                task = taskFromCursor(cursor);
                // A row that fails to load gets a placeholder carrying only its id, so it can be
                // saved with the other inactive tasks.
                if (task == null || (task.isCompleted() && !task.canRepeat())) {
                  // tasks that failed to load or won't run again are removed
                  if (task == null) {
                    task = new ScheduledTask();
                    task.mId = cursor.getLong(cursor.getColumnIndex("id"));
                  }
                  inactive.add(task);
                  cursor.moveToNext();
                  continue;
                }

                // The same start time is used to test readiness and is later passed to
                // postExecute.
                long startTime = System.currentTimeMillis();
                if (task.isReadyToStart(startTime)) {
                  try {
                    task.execute();
                    // Success sets status 100; a failure lets determineErrorStatus pick the status
                    // from the exception.
                    task.mStatus = 100;
                  } catch (Exception e) {
                    task.determineErrorStatus(e);
                  } finally {
                    // check if we want to repeat the task or not
                    if (task.isCompleted() && !task.canRepeat()) {
                      inactive.add(task);
                    }
                    task.postExecute(startTime);
                    ServiceProvider.getInstance().getTaskCache().saveTask(task);
                  }
                }

                cursor.moveToNext();
              }
              task = ServiceProvider.getInstance().getTaskCache().nextTask();
              // The scan stops once the next task is missing or lies in the future, and that task
              // is then handed to scheduleTask.
              done = !(task != null && task.mTimestamp <= System.currentTimeMillis());

              if (done) {
                logger.debug("BackgroundService", "Finish scanning all scheduled tasks...");

                ServiceProvider.getInstance().getTaskCache().scheduleTask(task);
              }
            } else {
              // An empty task table ends the scan at once.
              done = true;
            }
          } finally {
            if (cursor != null && !cursor.isClosed()) {
              cursor.close();
            }
          }
        }

        // Inactive tasks gathered over all scans of this outer pass are saved together.
        if (inactive.size() > 0) {
          ServiceProvider.getInstance().getTaskCache().saveTasks(inactive);
        }
      }
    }
  }
}
