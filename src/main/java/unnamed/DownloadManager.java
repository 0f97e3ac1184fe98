/*
 * Keeps one process-wide registry of download tasks and decides when, and on how many worker
 * threads, each one starts. Normal tasks go into queuedTasks, capped by a limit derived from the
 * network type; tasks with priority above 1 go into highPriorityTasks and start at once on up to 4
 * threads. Starting a task persists its control and status, records a url-to-index map, and binds
 * threads that share one TaskProgress. Resume, pause, cancel and forceWait send codes 0, 1, 2 and
 * 3 to that progress object or, when none is registered, to the task's control field. Every public
 * method that touches these maps locks the manager.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.LongSparseArray;

import com.zalsavel.mangarock.android.app.App;
import com.zalsavel.mangarock.android.lib.downloads.BackgroundService;
import com.zalsavel.mangarock.android.lib.downloads.DownloadReceiver;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class DownloadManager {
    /**
     * Created lazily by getInstance; the constructor is private, so this is the only instance.
     */
    private static DownloadManager instance;
    /**
     * Task id to the progress object its threads share; an entry exists from startThreads until
     * removeTask.
     */
    private final LinkedHashMap<Long, DownloadThread.TaskProgress> runningTasks = new LinkedHashMap<>();
    /**
     * Normal-priority tasks that have been started, in start order; trimQueue relies on this
     * order.
     */
    private final LinkedHashMap<Long, DownloadTask> queuedTasks = new LinkedHashMap<>();
    private final LinkedHashMap<Long, DownloadTask> highPriorityTasks = new LinkedHashMap<>();
    private QueryFilter listener;
    private Logger logger = Logger.getInstance();
    /**
     * Set at construction from the current network; a negative value makes getMaxConcurrent
     * recompute it on every call.
     */
    private int maxConcurrent = computeMaxConcurrent();
    private final LongSparseArray<Integer> taskPriorities = new LongSparseArray<>();
    /**
     * Per task, each job url mapped to its index in the task's job list, filled by
     * buildPositionMap.
     */
    private final LongSparseArray<PositionMap> requestPositions = new LongSparseArray<>();

    private DownloadManager() {

    }

    public synchronized static DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }

        return instance;
    }

    /**
     * An id found in neither queue map is ignored. A running task gets state 2 through its
     * progress; otherwise only the task's control becomes 2, which pauseTask and resumeTasks then
     * leave untouched.
     */
    public void cancelTask(long taskId) {
        synchronized (this) {
            DownloadTask task = findTask(taskId);
            if (task == null) return;

            DownloadThread.TaskProgress progress = runningTasks.get(taskId);
            if (progress != null) { // Cancel active task
                logger.infoWithTag("Cleanup", "Task#" + taskId + " is running. Canceling it...");
                progress.setState(2);
            } else {
                logger.infoWithTag("Cleanup", "Task#" + taskId + " is in queue. Canceling it anyway...");
                task.control = 2;
            }
        }
    }

    private DownloadTask findTask(long taskId) {
        DownloadTask task = highPriorityTasks.get(taskId);
        if (task != null) {
            return task;
        }

        return queuedTasks.get(taskId);
    }

    /**
     * Sends state 1 to a running task, or sets control 1 on a task without progress unless it
     * already carries the cancel code 2, so a pause never overrides a cancel.
     */
    public void pauseTask(Long taskId, boolean active) {
        // The lookup happens under the lock.
        synchronized (this) {
            DownloadTask task = findTask(taskId);
            if (task == null) return;

            DownloadThread.TaskProgress progress = runningTasks.get(taskId);
            if (progress != null) {
                logger.infoWithTag("DownloadHandler", "Task#" + taskId + " is running. Pausing it...");
                progress.setState(1);
            } else if (task.control != 2) { // Not canceling. Force to pause it before starting.
                logger.infoWithTag("DownloadHandler", "Task#" + taskId + " is in queue. Prevent it to start.");

                task.control = 1;
            }
        }
    }

    /**
     * Persists control 3 and, if the task is running, also sets state 3; the task stays in its
     * queue map, which lets attachListener and trimQueue call this while iterating queuedTasks.
     */
    private void forceWait(Long taskId) throws Exception {
        synchronized (this) {
            logger.debug("DownloadHandler", "Force task #" + taskId + " to wait");
            ContentValues values = new ContentValues();
            values.put("control", 3);
            ServiceProvider.getInstance().getDownloadCache().updateDownloads(values, taskId);

            DownloadThread.TaskProgress progress = runningTasks.get(taskId);
            if (progress != null) {
                logger.debugWithTag("DownloadHandler", "Task#" + taskId + " is running. Force it to wait...");
                progress.setState(3);
            }
        }
    }

    /**
     * The lock is taken per id, so other calls can interleave between ids; unknown ids are skipped
     * and a cancelled task stays cancelled.
     */
    public void resumeTasks(long... taskIds) {
        for (long taskId : taskIds) {
            synchronized (this) {
                DownloadTask task = findTask(taskId);
                if (task == null) continue;

                DownloadThread.TaskProgress progress = runningTasks.get(taskId);
                if (progress != null) {
                    progress.setState(0);
                } else if (task.control != 2) {
                    logger.infoWithTag("DownloadHandler", "Resuming task#" + task.id);

                    task.control = 0;
                }
            }
        }
    }

    /**
     * Finished tasks are ignored, and a task already in its target map is not started twice; the
     * map is chosen only by whether priority exceeds 1.
     */
    public void enqueue(DownloadTask task) throws Exception {
        synchronized (this) {
            if (task.isFinished()) {
                return;
            }

            if (task.priority > 1) {
                if (!highPriorityTasks.containsKey(task.id)) { // The task is not running.
                    logger.debug("DownloadHandler", "enqueued high-priority download. id: " + task.id + ", chapter: " + task.chapterTitle);
                    logger.debug("DownloadHandler", "task's status is: " + DownloadStatus.describe(task.status));
                    startHighPriority(task);
                }
            } else {
                if (!queuedTasks.containsKey(task.id)) {
                    // Nothing starts when the normal queue already holds the limit (for example 2
                    // tasks with a limit of 2) or when canStartNow reports that the listener
                    // rejects the task while other tasks are active.
                    if (queuedTasks.size() >= getMaxConcurrent() || canStartNow(task)) { // No free slot or not allowed to start now
                        return;
                    }

                    logger.debug("DownloadHandler", "enqueued download. id: " + task.id + ", chapter: " + task.chapterTitle);
                    logger.debug("DownloadHandler", "task's status is: " + DownloadStatus.describe(task.status));
                    startDownload(task);
                }
            }
        }
    }

    /**
     * Always broadcasts the task's status; the notification service is started only when the task
     * asks for it.
     */
    private void notifyStatus(DownloadTask task) {
        DownloadReceiver.sendStatus(App.getContext(), task.mangaId, task.chapterId, task.id);

        if (task.shouldNotify()) {
            Intent intent = new Intent(App.getContext(), BackgroundService.class);
            intent.setAction("com.zalsavel.mangarock.android.lib.downloads.ACTION_NOTIFICATIONS");
            App.getContext().startService(intent);
        }
    }

    /**
     * Unlike notifyStatus, this always starts the notification service, passing the finished task
     * id as an extra.
     */
    private void notifyCompletion(int mangaId, int chapterId, long taskId, int status) {
        DownloadReceiver.sendCompletion(App.getContext(), mangaId, chapterId, taskId, status);

        Intent intent = new Intent(App.getContext(), BackgroundService.class);
        intent.setAction("com.zalsavel.mangarock.android.lib.downloads.ACTION_NOTIFICATIONS");
        intent.putExtra("completed_task_id", taskId);
        App.getContext().startService(intent);
    }

    private void startDownload(DownloadTask task) throws Exception {
        // Same listener check as in enqueue; a task that fails it here is dropped from every map
        // by removeTask.
        if (task.isFinished() || canStartNow(task)) { // Already be finished or is not allowed to start now.
            removeTask(task.id);
            return;
        }

        // Math.min(1, n) is 0 for an empty job list and 1 otherwise, and the next line lifts 0 to
        // 1, so a normal task always runs on exactly one thread.
        int numThreads = Math.min(1, task.getJobs().size());
        if (numThreads <= 0) numThreads = 1;

        // The running state, control 0 and status 192, goes both into the task object and into the
        // download cache before any thread is bound.
        ContentValues values = new ContentValues();
        values.put("control", 0);
        values.put("status", 192);
        task.control = 0;
        task.status = 192;
        ServiceProvider.getInstance().getDownloadCache().updateDownloads(values, task.id);

        buildPositionMap(task);
        startThreads(task, numThreads, 0);
        queuedTasks.put(task.id, task);

        logger.debug("DownloadHandler", "started download for : " + task.id);
        logger.debug("DownloadHandler", new Date(System.currentTimeMillis()) + "");
    }

    /**
     * Indexes jobs by url in list order; a repeated url keeps its last index, so jobs [a, b, a]
     * map a to 2 and b to 1. Any earlier map for the task id is replaced.
     */
    private void buildPositionMap(DownloadTask task) {
        PositionMap positionMap = new PositionMap();
        int pos = 0;
        for (DownloadJob item : task.getJobs()) {
            positionMap.put(item.url, pos++);
        }

        requestPositions.put(task.id, positionMap);
    }

    /**
     * All threads of one task share one TaskProgress sized by the thread count and one callback
     * holding the start position; the status broadcast follows only after every thread is bound.
     */
    private void startThreads(DownloadTask task, int numThreads, int startPosition) {
        DownloadThread.TaskProgress progress = new DownloadThread.TaskProgress(task, numThreads);
        runningTasks.put(task.id, progress);

        ThreadCallback callback = new ThreadCallback(task, numThreads, startPosition);
        for (int i = 0; i < numThreads; i++) {
            task.bindThread(i, callback, progress);
        }

        notifyStatus(task);
    }

    /**
     * Unlike startDownload, this path checks neither finished state nor the listener, and threads
     * begin at task.startPosition.
     */
    private void startHighPriority(DownloadTask task) throws Exception {
        ContentValues values = new ContentValues();
        values.put("control", 0);
        values.put("status", 192);
        task.control = 0;
        task.status = 192;
        ServiceProvider.getInstance().getDownloadCache().updateDownloads(values, task.id);

        int numThreads;
        // Never more threads than jobs: priority 3 with 3 jobs gets 3, priority 2 with 10 jobs
        // gets 2, and an empty job list still gets 1.
        if (task.priority == 3) {
            numThreads = Math.min(4, task.getJobs().size());
        } else {
            numThreads = Math.min(2, task.getJobs().size());
        }

        if (numThreads <= 0) numThreads = 1;

        buildPositionMap(task);
        startThreads(task, numThreads, task.startPosition);
        highPriorityTasks.put(task.id, task);

        logger.debug("DownloadHandler", "started download for : " + task.id);
        logger.debug("DownloadHandler", new Date(System.currentTimeMillis()) + "");
    }

    /**
     * High-priority tasks only. Each thread turns the position into its own request index. This
     * runs under the lock.
     */
    public void moveThreads(long taskId, int position) {
        synchronized (this) {
            DownloadTask task = highPriorityTasks.get(taskId);

            if (task == null) { // Not a high-priority download
                return;
            }

            // threadId only numbers the log lines; each thread computes its own target from the
            // same position.
            int threadId = 0;
            for (ThreadWorker thread : task.getThreads()) {
                int jumpRequest = thread.requestIndexFor(position);
                logger.debug("DownloadHandler", "Moving thread#" + threadId + " to request " + jumpRequest);
                thread.moveToRequest(jumpRequest);
                threadId++;
            }
        }
    }

    /**
     * Returns null when the task has no map or the url is missing from it; both cases first log
     * which queue, if any, still holds the task.
     */
    public Integer getRequestPosition(long taskId, String key) {
        synchronized (this) {
            if (requestPositions.get(taskId) == null) {
                logger.warnWithTag("DownloadHandler", "No request position map for task#" + taskId);
                if (queuedTasks.containsKey(taskId)) {
                    logger.debugWithTag("DownloadHandler", "task#" + taskId + " is in mDownloadsQueue");
                } else if (highPriorityTasks.containsKey(taskId)) {
                    logger.debugWithTag("DownloadHandler", "task#" + taskId + " is in mHighPriorityDownloadsQueue");
                } else {
                    logger.debugWithTag("DownloadHandler", "task#" + taskId + " is not in queue!!!");
                }

                return null;
            }

            // This branch only logs; the final lookup then returns null for the missing key.
            if (requestPositions.get(taskId).get(key) == null) {
                logger.warnWithTag("DownloadHandler", "No position map for request " + key + " of task#" + taskId);
                if (queuedTasks.containsKey(taskId)) {
                    logger.debugWithTag("DownloadHandler", "task#" + taskId + " is in mDowloadsQueue");
                } else if (highPriorityTasks.containsKey(taskId)) {
                    logger.debugWithTag("DownloadHandler", "task#" + taskId + " is in mHighPriorityDownloadsQueue");
                } else {
                    logger.debugWithTag("DownloadHandler", "task#" + taskId + " is not in queue!!!");
                }
            }

            return requestPositions.get(taskId).get(key);
        }
    }

    public boolean isQueued(long taskId) {
        synchronized (this) {
            return queuedTasks.containsKey(taskId) || highPriorityTasks.containsKey(taskId);
        }
    }

    /**
     * Takes no lock itself; its callers, startDownload through enqueue and onTaskFinished, already
     * hold the manager's lock. Removing an id absent from these maps has no effect.
     */
    private void removeTask(long taskId) {
        queuedTasks.remove(taskId);
        highPriorityTasks.remove(taskId);
        requestPositions.remove(taskId);
        taskPriorities.remove(taskId);

        runningTasks.remove(taskId);
    }

    /**
     * Unregisters the task before announcing completion; once both queue maps are empty, notifyAll
     * wakes any thread waiting on the manager's monitor.
     */
    public void onTaskFinished(int mangaId, int chapterId, long taskId, int status, int progress) throws Exception {
        synchronized (this) {
            removeTask(taskId);

            notifyCompletion(mangaId, chapterId, taskId, status);

            if (queuedTasks.size() == 0 && highPriorityTasks.size() == 0) {
                notifyAll();
            }
        }
    }

    /**
     * Only lowers the priority of a task in highPriorityTasks; unknown ids, equal or higher values
     * return early.
     */
    public void updatePriority(long taskId, int priority) throws Exception {
        synchronized (this) {
            // Only update priority when task is high-priority, which is running
            DownloadTask task = highPriorityTasks.get(taskId);
            if (task == null || priority >= task.priority) {
                return;
            }

            task.priority = priority;
            // A new value of 2 or 3 keeps the task in highPriorityTasks with its current threads.
            if (priority == 3 || priority == 2) {
                return;
            }

            // Move down to queued stack
            highPriorityTasks.remove(task.id);
            // Lowering to 1 while queuedTasks holds the limit forces the task to wait; it is then
            // in neither queue map, though its runningTasks and position entries remain.
            if (queuedTasks.size() >= getMaxConcurrent()) {
                forceWait(taskId);
            } else {
                queuedTasks.put(task.id, task);
            }
        }
    }

    /**
     * Only raises to priority 2 or more, and only for a task found in queuedTasks or
     * highPriorityTasks.
     */
    public void setPriority(long taskId, int priority) throws Exception {
        synchronized (this) {
            if (priority <= 1) {
                return; // Only raising to a high priority is handled
            }

            DownloadTask task = queuedTasks.get(taskId);
            if (task == null) {
                task = highPriorityTasks.get(taskId);
            }

            if (task == null) { // Not started yet ? There is no chance to up priority.
                return;
            }

            // Remove task from current queue. Then push to the top.
            task.priority = priority;

            // A task coming from the normal queue is started afresh as high priority, which binds
            // new threads and replaces its progress and position map; an already high-priority
            // task only gets the new priority value.
            queuedTasks.remove(task.id);
            if (highPriorityTasks.get(taskId) == null) {
                startHighPriority(task);
            }
        }
    }

    /**
     * Only records the value; removeTask clears it.
     */
    public void setTaskPriority(long taskId, int priority) {
        synchronized (this) {
            taskPriorities.put(taskId, priority);
        }
    }

    /**
     * Can be negative when queuedTasks holds more than the limit: 3 queued with a limit of 1 gives
     * -2, since forced waits stay in the map.
     */
    public int getAvailableSlots() {
        synchronized (this) {
            return getMaxConcurrent() - queuedTasks.size();
        }
    }

    /**
     * Every queued task the new listener does not accept is forced to wait.
     */
    private void attachListener(QueryFilter listener) throws Exception {
        synchronized (this) {
            this.listener = listener;

            // Move out unhandleable downloads
            if (listener != null) {
                // Iterating queuedTasks here is allowed because forceWait does not modify the map.
                for (Long id : queuedTasks.keySet()) {
                    if (!canStart(queuedTasks.get(id))) {
                        forceWait(id);
                    }
                }
            }
        }
    }

    public void detachListener() {
        synchronized (this) {
            listener = null;
        }
    }

    /**
     * The listener is installed first, then the limit is set to 1, which trims the queue when the
     * previous limit was higher.
     */
    public void attach(QueryFilter listener) throws Exception {
        synchronized (this) {
            attachListener(listener);
            setMaxConcurrent(1);
        }
    }

    /**
     * Forces the oldest excess tasks to wait: with a limit of 1 and three queued tasks, the first
     * two get control 3 and stay in queuedTasks.
     */
    private void trimQueue() throws Exception {
        if (maxConcurrent >= queuedTasks.size()) {
            return;
        }

        int number = queuedTasks.size();
        int remain = maxConcurrent;
        int i = 0;
        Iterator<Long> iterator = queuedTasks.keySet().iterator();
        while (i < number - remain && iterator.hasNext()) {
            forceWait(iterator.next());
            i++;
        }
    }

    /**
     * One slot unless a connected Wi-Fi network is active, which gives 4 when the maximum Wi-Fi
     * setting is on and 2 otherwise; mobile, other or no connection keeps 1.
     */
    private int computeMaxConcurrent() {
        int numThreads = 1;
        NetworkInfo info = NetworkChecker.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) { // Wifi connection
                numThreads = AppSettings.isDownloadWithWifiMaximum() ? 4 : 2;
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) { // Mobile connection keeps a single download
            }
        }

        return numThreads;
    }

    /**
     * Drops the listener and recomputes the limit without trimming the queue, unlike
     * setMaxConcurrent.
     */
    public void reset(boolean inactive) throws Exception {
        synchronized (this) {
            detachListener();
            maxConcurrent = computeMaxConcurrent();
        }

    }

    /*************** Support methods ****************/
    private boolean canStart(DownloadTask task) {
        // False without a listener, so filtering applies only once one is installed.
        return listener != null && listener.canStart(task);
    }

    /**
     * True when the listener does not accept the task and something is already queued or high
     * priority: the task has to wait.
     */
    private boolean canStartNow(DownloadTask task) {
        // With no listener this is false, so nothing is held back.
        return listener != null && !listener.canStart(task)
                && (queuedTasks.size() > 0 || highPriorityTasks.size() > 0);
    }

    private int getMaxConcurrent() {
        return maxConcurrent < 0 ? computeMaxConcurrent() : maxConcurrent;
    }

    public void setMaxConcurrent(int value) throws Exception {
        synchronized (this) {
            int oldValue = maxConcurrent;
            maxConcurrent = value;

            // Only a decrease acts on existing tasks, through trimQueue; an increase starts
            // nothing by itself.
            if (oldValue - value < 0) { // value is greater than oldValue. Increase #maxConcurrent
                logger.debugWithTag("DownloadHandler", "Connection type changed: increase #concurrent downloads");
            } else if (oldValue - value > 0) { // value is less than oldValue. Decrease #maxConcurrent
                logger.debugWithTag("DownloadHandler", "Connection type changed: decrease #concurrent downloads");

                trimQueue();
            }
        }
    }


    /***************** Getters and setters *****************/
    public QueryFilter getListener() {
        synchronized (this) {
            return listener;
        }
    }

    public boolean isQueueEmpty() {
        synchronized (this) {
            return queuedTasks.isEmpty();
        }
    }

    /**
     * Wraps a HashMap from job url to job index; get returns null for an unknown url.
     */
    class PositionMap {
        private Map<String, Integer> values = new HashMap<>();

        public void put(String key, Integer value) {
            values.put(key, value);
        }

        public Integer get(String key) {
            return values.get(key);
        }
    }
}
