/*
 * Runs six hours apart, first 30 s after construction, and makes two passes over the download
 * cache. The first pass removes tasks marked deleted or with control 2, together with their
 * directories. The second pass clears leftover request rows of finished tasks. Both passes skip
 * any task DownloadManager still has queued, and both rebuild each DownloadTask from the cursor
 * and attach its headers and pages before deciding. Each cursor is closed in a finally block, so
 * an exception in mid-loop still releases it.
 */
package com.zalsavel.mangarock.android.lib.tasks;

import android.database.Cursor;

import com.j256.ormlite.table.DatabaseTable;
import com.zalsavel.mangarock.android.app.App;

import unnamed.DownloadTask;
import unnamed.DownloadManager;
import unnamed.MangaCacheDatabase;
import unnamed.DownloadStatus;
import unnamed.ServiceProvider;
import unnamed.StorageUtils;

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

        // If the first pass throws, the second does not run on that occasion, and the exception
        // leaves execute.
        cleanupDownloadTasks();
        cleanupRequests();
    }

    /**
     * Entries still queued are skipped. Others are removed from the download cache along with
     * their files when deleted or cancelled (control 2). An empty cursor skips the loop, since isAfterLast is
     * true when there are no rows.
     */
    private void cleanupDownloadTasks() throws Exception {
        Cursor cursor = null;

        try {
            cursor = ServiceProvider.getInstance().getDownloadCache().queryAllItems();
            // A null or already closed cursor skips the scan, but the finally block still closes a
            // non-null one.
            if (cursor != null && !cursor.isClosed()) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    DownloadTask task = new DownloadTask().fromCursor(cursor);
                    if (!DownloadManager.getInstance().isQueued(task.id)) {
                        // Headers and pages are loaded before deleteTask, so the task handed over
                        // carries its child rows.
                        task.setHeaders(ServiceProvider.getInstance().getDownloadCache().getTaskHeaders(task));
                        task.setJobs(ServiceProvider.getInstance().getDownloadCache().getTaskPages(task));
                        if (task.deleted || task.control == 2) {
                            ServiceProvider.getInstance().getDownloadCache().deleteTask(task);
                            // The cache rows go first, then the task's directory on disk.
                            StorageUtils.deleteFile(task.directory);
                        }
                    }
                    cursor.moveToNext();
                }
                // getCount counts every row scanned, skipped ones included, not only those
                // removed.
                LOG.debug(TAG, cursor.getCount() + " downloads deleted");
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Queued tasks are skipped. Tasks neither deleted nor cancelled that are in a final status lose
     * their request and header rows; the files of a failed user download are deleted too.
     */
    private void cleanupRequests() throws Exception {
        Cursor cursor = null;

        try {
            cursor = ServiceProvider.getInstance().getDownloadCache().queryAllDownloads();
            if (cursor != null && !cursor.isClosed()) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    DownloadTask request = new DownloadTask().fromCursor(cursor);
                    if (!DownloadManager.getInstance().isQueued(request.id)) {
                        request.setHeaders(ServiceProvider.getInstance().getDownloadCache().getTaskHeaders(request));
                        request.setJobs(ServiceProvider.getInstance().getDownloadCache().getTaskPages(request));
                        // Only tasks that are not deleted, not control 2 and in a final status are
                        // handled here. Deleted or control 2 tasks belong to the first pass.
                        if (!request.deleted && request.control != 2 && DownloadStatus.isFinal(request.status)) {
                            ServiceProvider.getInstance().getDownloadCache().deleteTaskFiles(request);
                            // Only tasks with autoRetry 1 in an error status lose their directory.
                            // Other final tasks keep their files and lose only their request rows.
                            if (request.autoRetry == 1 && DownloadStatus.isError(request.status)) StorageUtils.deleteFile(request.directory);
                        }
                    }
                    cursor.moveToNext();
                }
                // As in the first pass, this is the number of rows scanned.
                LOG.debug(TAG, cursor.getCount() + " downloads cleaned-up");
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private void silentCleanup() {
    }
}
