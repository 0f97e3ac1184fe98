package unnamed;

import android.content.Context;
import android.database.Cursor;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.zalsavel.mangarock.android.app.App;
import com.zalsavel.mangarock.android.lib.model.RequestHeader;

import java.util.ArrayList;
import java.util.List;

/**
 * A chapter download, a row of the DownloadTask table. Its page requests (Request rows) and HTTP
 * headers (RequestHeader rows) point back to it through task_id and are held here once loaded.
 */
@DatabaseTable(tableName = "DownloadTask")
public class DownloadTask implements Entity {

    @DatabaseField(generatedId = true, columnName = "id")
    public long id;

    @DatabaseField(columnName = "manga_id")
    public int mangaId;

    @DatabaseField(columnName = "chapter_id")
    public int chapterId;

    @DatabaseField(columnName = "source_id")
    public int sourceId;

    @DatabaseField(columnName = "chapter_title")
    public String chapterTitle;

    /**
     * Folder the pages are written to.
     */
    @DatabaseField(columnName = "directory")
    public String directory;

    @DatabaseField(columnName = "status")
    public int status;

    /**
     * 0 run, 1 paused, 2 cancelled, 3 as the download manager writes it.
     */
    @DatabaseField(columnName = "control")
    public int control;

    @DatabaseField(columnName = "deleted")
    public boolean deleted;

    /**
     * True for tasks in the user's downloads; reader tasks that are not kept stay false.
     */
    @DatabaseField(columnName = "persisted")
    public boolean persisted;

    @DatabaseField(columnName = "priority")
    public int priority;

    @DatabaseField(columnName = "num_requests_success")
    public int numRequestsSuccess;

    @DatabaseField(columnName = "retry_count")
    public int retryCount;

    @DatabaseField(columnName = "auto_retry")
    public int autoRetry;

    @DatabaseField(columnName = "storage_type")
    public int storageType;

    @DatabaseField(columnName = "network_flags")
    public int networkFlags;

    @DatabaseField(columnName = "status_message")
    public String statusMessage;

    @DatabaseField(columnName = "reload_count")
    public int reloadCount;

    @DatabaseField(columnName = "reload_type")
    public int reloadType;

    @DatabaseField(columnName = "group_id")
    public long groupId;

    @DatabaseField(columnName = "total_bytes")
    public long totalBytes;

    private List<DownloadJob> jobs;

    private List<RequestHeader> headers;

    /**
     * ORMLite needs a no-arg constructor to build rows.
     */
    public DownloadTask() {
    }

    /**
     * Fills the columns from the cursor's current row and returns this task.
     */
    public DownloadTask fromCursor(Cursor cursor) {
        id = cursor.getLong(cursor.getColumnIndex("id"));
        mangaId = cursor.getInt(cursor.getColumnIndex("manga_id"));
        chapterId = cursor.getInt(cursor.getColumnIndex("chapter_id"));
        sourceId = cursor.getInt(cursor.getColumnIndex("source_id"));
        chapterTitle = cursor.getString(cursor.getColumnIndex("chapter_title"));
        directory = cursor.getString(cursor.getColumnIndex("directory"));
        status = cursor.getInt(cursor.getColumnIndex("status"));
        control = cursor.getInt(cursor.getColumnIndex("control"));
        deleted = cursor.getInt(cursor.getColumnIndex("deleted")) != 0;
        persisted = cursor.getInt(cursor.getColumnIndex("persisted")) != 0;
        priority = cursor.getInt(cursor.getColumnIndex("priority"));
        numRequestsSuccess = cursor.getInt(cursor.getColumnIndex("num_requests_success"));
        retryCount = cursor.getInt(cursor.getColumnIndex("retry_count"));
        autoRetry = cursor.getInt(cursor.getColumnIndex("auto_retry"));
        storageType = cursor.getInt(cursor.getColumnIndex("storage_type"));
        networkFlags = cursor.getInt(cursor.getColumnIndex("network_flags"));
        statusMessage = cursor.getString(cursor.getColumnIndex("status_message"));
        reloadCount = cursor.getInt(cursor.getColumnIndex("reload_count"));
        reloadType = cursor.getInt(cursor.getColumnIndex("reload_type"));
        groupId = cursor.getLong(cursor.getColumnIndex("group_id"));
        totalBytes = cursor.getLong(cursor.getColumnIndex("total_bytes"));
        return this;
    }

    /**
     * The page the threads start at (0 unless set). Not stored.
     */
    public int startPosition;

    private Context context;

    private RequestStore scheduler;

    private StorageManager storage;

    private final List<ThreadWorker> threads = new ArrayList<>();

    /**
     * When a task waiting to retry (194) may start again; 0 until the service has seen it waiting.
     */
    private long retryAt;

    /**
     * A chapter the user queued for download: kept in the downloads, one thread, retried.
     */
    public static DownloadTask create(List<String> urls, String title, int mangaId, int sourceId,
                                      int chapterId, String directory) {
        DownloadTask task = build(urls, title, chapterId, mangaId, sourceId, directory);
        task.priority = 1;
        task.persisted = true;
        task.autoRetry = 1;
        return task;
    }

    /**
     * The chapter open in the reader, fetched first and with up to four threads.
     */
    public static DownloadTask createReadingTask(List<String> urls, String title, int chapterId,
                                                 int mangaId, int sourceId, String directory) {
        DownloadTask task = build(urls, title, chapterId, mangaId, sourceId, directory);
        task.priority = 3;
        return task;
    }

    /**
     * A chapter next to the one being read, fetched ahead with two threads.
     */
    public static DownloadTask createPreloadTask(List<String> urls, String title, int chapterId,
                                                 int mangaId, int sourceId, String directory) {
        DownloadTask task = build(urls, title, chapterId, mangaId, sourceId, directory);
        task.priority = 2;
        return task;
    }

    private static DownloadTask build(List<String> urls, String title, int chapterId, int mangaId,
                                      int sourceId, String directory) {
        DownloadTask task = new DownloadTask();
        task.chapterTitle = title;
        task.chapterId = chapterId;
        task.mangaId = mangaId;
        task.sourceId = sourceId;
        task.directory = directory;
        task.status = 190;
        List<DownloadJob> jobs = DownloadJob.fromPaths(urls);
        for (DownloadJob job : jobs) {
            job.task = task;
            job.fileHint = DownloadFileNamer.pageFileName(job.number);
        }
        task.setJobs(jobs);
        return task;
    }

    /**
     * Takes the stored columns of fresh into known, the task the service already holds (and whose
     * threads may be running), and returns known.
     */
    public static DownloadTask merge(DownloadTask known, DownloadTask fresh) {
        known.mangaId = fresh.mangaId;
        known.chapterId = fresh.chapterId;
        known.sourceId = fresh.sourceId;
        known.chapterTitle = fresh.chapterTitle;
        known.directory = fresh.directory;
        known.status = fresh.status;
        known.control = fresh.control;
        known.deleted = fresh.deleted;
        known.persisted = fresh.persisted;
        known.priority = fresh.priority;
        known.numRequestsSuccess = fresh.numRequestsSuccess;
        known.retryCount = fresh.retryCount;
        known.autoRetry = fresh.autoRetry;
        known.storageType = fresh.storageType;
        known.networkFlags = fresh.networkFlags;
        known.statusMessage = fresh.statusMessage;
        known.reloadCount = fresh.reloadCount;
        known.reloadType = fresh.reloadType;
        known.groupId = fresh.groupId;
        known.totalBytes = fresh.totalBytes;
        return known;
    }

    public void init(Context context, RequestStore scheduler) {
        this.context = context;
        this.scheduler = scheduler;
    }

    /**
     * Called by the service on every pass: hands the task to the download manager when it may run.
     */
    public void refresh(long now, StorageManager storage, String action) throws Exception {
        this.storage = storage;
        if (status == 194 && retryAt == 0) {
            retryAt = now + 10000L * Math.max(1, retryCount);
        }
        if (isReady()) {
            DownloadManager.getInstance().enqueue(this);
        }
    }

    public boolean isReady() {
        if (control != 0 || deleted || jobs == null || jobs.isEmpty()) {
            return false;
        }
        switch (status) {
            case 0:
            case 189:
            case 190:
            case 192:
            case 193:
                return true;
            case 194:
                return retryAt != 0 && System.currentTimeMillis() >= retryAt;
            case 195:
            case 196:
                return getNetworkState() == 1;
            default:
                return false;
        }
    }

    /**
     * Milliseconds until the task may run: 0 now, -1 never by itself (finished, paused or waiting
     * for the network).
     */
    public long nextDelay(long now) {
        if (isFinished() || control != 0) {
            return -1;
        }
        if (status == 194) {
            return retryAt > now ? retryAt - now : 0;
        }
        if (status == 195 || status == 196) {
            return -1;
        }
        return 0;
    }

    public boolean needsReload() {
        return status == 189;
    }

    public boolean isFinished() {
        return DownloadStatus.isFinished(status) || deleted || control == 2;
    }

    /**
     * Only the user's downloads show in the notification.
     */
    public boolean shouldNotify() {
        return persisted;
    }

    /**
     * Starts thread index of this task on the share of pages callback gives it.
     */
    public void bindThread(int index, ThreadCallback callback, DownloadThread.TaskProgress progress) {
        if (index == 0) {
            threads.clear();
            retryAt = 0;
        }
        RequestQueue queue = callback.queueFor(index);
        threads.add(queue);
        Context ctx = context != null ? context : App.getContext();
        StorageManager store = storage != null ? storage : StorageManager.getInstance(ctx);
        DownloadThread thread = new DownloadThread(ctx, scheduler, this, store, queue, index, progress);
        if (scheduler != null) {
            scheduler.schedule(thread);
        } else {
            thread.start();
        }
    }

    public List<ThreadWorker> getThreads() {
        return threads;
    }

    /**
     * 1 network usable, 2 no network, 3 Wi-Fi required but not on Wi-Fi.
     */
    public int getNetworkState() {
        switch (NetworkChecker.getNetworkStatus(true, true)) {
            case NetworkChecker.AVAILABLE:
                return 1;
            case NetworkChecker.WIFI_REQUIRED:
                return 3;
            default:
                return 2;
        }
    }

    public String getNetworkStateMessage(int state) {
        switch (state) {
            case 1:
                return "Network available";
            case 3:
                return "Waiting for Wi-Fi";
            default:
                return "No network";
        }
    }

    public void setRetryOnNetwork(boolean retryOnNetwork) {
    }

    /**
     * The task finished with its pages on disk; it no longer waits for a retry.
     */
    public void onCompleted() {
        retryAt = 0;
    }

    public List<DownloadJob> getJobs() {
        return jobs;
    }

    public void setJobs(List<DownloadJob> jobs) {
        this.jobs = jobs;
    }

    public List<RequestHeader> getHeaders() {
        return headers;
    }

    public void setHeaders(List<RequestHeader> headers) {
        this.headers = headers;
    }
}
