package com.zalsavel.mangarock.android.lib.tasks;

import android.database.Cursor;

import com.j256.ormlite.table.DatabaseTable;
import com.zalsavel.mangarock.android.app.App;

import unnamed.DownloadDatabase;
import unnamed.DownloadTask;
import unnamed.DownloadManager;
import unnamed.MangaCacheDatabase;
import unnamed.DownloadStatus;
import unnamed.ServiceProvider;
import unnamed.StorageUtils;

/**
 * Runs every six hours, first 30 seconds after construction. It clears download and request rows
 * that DownloadManager no longer has queued.
 */
@DatabaseTable(tableName = ScheduledTask.TABLE_NAME)
public class CleanupTask extends ScheduledTask {
    private static final String TAG = "CleanupTask";
    public static final String TASK_TAG = TAG;

    public CleanupTask() {
        super();

        cache = MangaCacheDatabase.getInstance(App.getContext());

        mRepeatAfter = ONE_HOUR * 6;
        mTimestamp = System.currentTimeMillis() + START_DELAY;
        mTaskTag = TASK_TAG;
    }

    @Override
    public void execute() throws Exception {
        LOG.infoWithTag(TAG, "Executing cleanup task");

        cleanupDownloadTasks();
        cleanupRequests();
    }

    /**
     * Entries still queued are skipped. Others are removed from the download cache along with
     * their file when finished or of type 2. An empty cursor skips the loop, since isAfterLast is
     * true when there are no rows.
     */
    private void cleanupDownloadTasks() throws Exception {
        Cursor cursor = null;

        try {
            cursor = DownloadDatabase.getInstance().queryDownloads();
            if (cursor != null && !cursor.isClosed()) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    DownloadTask task = new DownloadTask().fromCursor(cursor);
                    if (!DownloadManager.getInstance().isQueued(task.id)) {
                        task.setHeaders(ServiceProvider.getInstance().getDownloadCache().load(task));
                        task.setSize(ServiceProvider.getInstance().getDownloadCache().countPages(task));
                        if (task.finished || task.type == 2) {
                            ServiceProvider.getInstance().getDownloadCache().delete(task);
                            StorageUtils.deleteFile(task.filePath);
                        }
                    }
                    cursor.moveToNext();
                }
                LOG.debug(TAG, cursor.getCount() + " downloads deleted");
            }
        } finally {
            // Closed even when a deletion throws.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Queued requests are skipped. Unfinished requests that are not type 2 and are in a final
     * status are removed; their file is deleted only when retries is exactly 1 and the status is
     * an error.
     */
    private void cleanupRequests() throws Exception {
        Cursor cursor = null;

        try {
            cursor = DownloadDatabase.getInstance().queryRequests();
            if (cursor != null && !cursor.isClosed()) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    DownloadTask request = new DownloadTask().fromCursor(cursor);
                    if (!DownloadManager.getInstance().isQueued(request.id)) {
                        request.setHeaders(DownloadDatabase.getInstance().loadHeaders(request));
                        request.setSize(DownloadDatabase.getInstance().loadSize(request));
                        if (!request.finished && request.type != 2 && DownloadStatus.isFinal(request.status)) {
                            DownloadDatabase.getInstance().remove(request);
                            if (request.retries == 1 && DownloadStatus.isError(request.status)) StorageUtils.deleteFile(request.filePath);
                        }
                    }
                    cursor.moveToNext();
                }
                LOG.debug(TAG, cursor.getCount() + " downloads cleaned-up");
            }
        } finally {
            // Closed whether or not the loop throws.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private void silentCleanup() {
    }
}
