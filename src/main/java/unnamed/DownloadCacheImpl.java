/*
 * Implements DownloadCache on top of the store inherited from DataAccessBase; most methods pass
 * straight through to one store call, and returned Cursors are the caller's to close. The real
 * logic sits in three places: updateTask keeps the stored control value over the caller's,
 * syncTaskFiles reconciles a task's pages with a new path list and removes page files on disk that
 * must be fetched again, and nextDownload ranks candidate tasks. extractArchive wraps
 * runExtraction in an Observable through ExtractSubscriber, and runExtraction relays copy progress
 * and errors through ProgressForwarder and ErrorForwarder.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.zalsavel.mangarock.android.app.App;
import com.zalsavel.mangarock.android.lib.model.MangaDownloadInfo;
import com.zalsavel.mangarock.android.lib.model.RequestHeader;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import rx.Observable;
import rx.Subscriber;

public class DownloadCacheImpl extends DataAccessBase implements DownloadCache {

    public DownloadCacheImpl(Context context) {
        super(context);
    }

    @Override
    public DownloadTask getDownload(long taskId) {
        return store.convert(taskId, DownloadTask.class);
    }

    @Override
    public void updateDownloads(ContentValues values, Long... ids) throws Exception {
        store.updateBatch(values, ids);
    }

    /**
     * The control of the stored row (pause, cancel by the user) overwrites task.control before
     * saving. A task with no stored row keeps its own control.
     */
    @Override
    public void updateTask(DownloadTask task) throws Exception {
        DownloadTask download = store.convert(task.id, DownloadTask.class);
        if (download != null) {
            task.control = download.control;
        }
        store.save(task);
    }

    @Override
    public List<RequestHeader> getTaskHeaders(DownloadTask task) throws Exception {
        return store.queryRelated(task, RequestHeader.class, "task_id");
    }

    @Override
    public List<DownloadJob> getTaskPages(DownloadTask task) throws Exception {
        return store.queryRelated(task, DownloadJob.class, "task_id");
    }

    @Override
    public void deleteTask(DownloadTask task) throws Exception {
        // Only the header and job lists held on the task object are handed to store.count, and the
        // task id goes to store.castTo after them.
        store.count(task.getHeaders());
        store.count(task.getJobs());
        store.castTo(task.id, DownloadTask.class);
    }

    @Override
    public void deleteTaskFiles(DownloadTask task) throws Exception {
        // Passes the same two child lists as deleteTask, without the castTo call on the task id.
        store.count(task.getHeaders());
        store.count(task.getJobs());
    }

    @Override
    public void deleteTaskHeaders(DownloadTask task) throws Exception {
        store.count(task.getHeaders());
    }

    @Override
    public void syncTaskFiles(DownloadTask task, List<String> paths) throws Exception {

        // New jobs are built from the incoming paths; where an old job matches, it replaces the
        // new one at the same index so its stored status survives.
        List<DownloadJob> jobs = DownloadJob.fromPaths(paths);

        List<DownloadJob> oldJobs;
        if (task.getJobs() != null) {
            oldJobs = task.getJobs();
        } else {
            oldJobs = new ArrayList<>();
        }
        List<String> oldTaskJobs = new ArrayList<>();
        for (DownloadJob job : oldJobs) {
            oldTaskJobs.add(job.path);
        }

        // Old job paths become full file paths under task.directory, index for index, so failed
        // pages can be deleted from disk further down.
        oldTaskJobs = DownloadFileNamer.toFilePaths(oldTaskJobs, task.directory);

        List<DownloadJob> failedJobs = new ArrayList<>();
        List<String> failedJobPaths = new ArrayList<>();
        int successfulCount = 0;

        // A different page count rules out an index-by-index match: every old job counts as
        // failed, or, when the task had no jobs, the whole task directory is deleted and created
        // again empty.
        if (oldJobs.size() != paths.size()) {
            if (oldJobs.size() > 0) {
                failedJobs = oldJobs;
                failedJobPaths = oldTaskJobs;
            } else {
                StorageUtils.deleteFile(task.directory);
                new File(task.directory).mkdir();
            }

        } else {
            // Same count: old job i is kept only when its status is successful and its path equals
            // new path i ignoring case. Example: 3 old jobs, 3 paths, job 1 not successful: jobs 0
            // and 2 are kept, successfulCount is 2, and job 1's file is dropped so the new job 1
            // is saved in its place.
            int index = 0;
            for (DownloadJob job : oldJobs) {
                DownloadJob newJob = jobs.get(index);
                if (DownloadStatus.isSuccessful(job.status) && job.path.equalsIgnoreCase(newJob.path)) {
                    jobs.set(index, job);
                    successfulCount++;
                } else {
                    failedJobs.add(job);
                    failedJobPaths.add(oldTaskJobs.get(index));
                }
                index++;
            }
        }

        // Failed old jobs go to store.count before their files are removed.
        store.count(failedJobs);

        int failedCount = failedJobPaths.size();
        // Each failed page loses both its file and the sibling file with the .temp suffix.
        for (int i = 0; i < failedCount; i++) {
            String filePath = failedJobPaths.get(i);
            new File(filePath).delete();
            filePath = filePath + ".temp";
            new File(filePath).delete();
        }

        // updateTask runs before the jobs are saved and replaces task.control with the stored
        // value, so a pause or cancel set meanwhile is kept.
        task.numRequestsSuccess = successfulCount;
        task.setJobs(jobs);
        updateTask(task);
        store.saveAll(jobs);
    }

    @Override
    public void saveTaskAndChildren(DownloadTask task) throws Exception {
        store.save(task);
        if (task.getJobs() != null) {
            store.saveAll(task.getJobs());
        }
        if (task.getHeaders() != null) {
            store.saveAll(task.getHeaders());
        }
    }

    @Override
    public void saveAll(List<DownloadTask> tasks) throws Exception {
        // Tasks are saved one by one; if saveTaskAndChildren throws, the tasks after it are not
        // saved while the earlier ones stay saved.
        for (DownloadTask task : tasks) {
            saveTaskAndChildren(task);
        }
    }

    @Override
    public void restartAll() throws Exception {
        List<Long> ids = new ArrayList<>();
        Cursor cur = null;
        try {
            // The whole queryUnread cursor is scanned and the id of each row whose control column
            // is 3 is collected; the finally block closes the cursor even if reading fails.
            cur = store.queryUnread();
            for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
                if (cur.getInt(cur.getColumnIndex("control")) == 3) {
                    ids.add(cur.getLong(cur.getColumnIndex("id")));
                }
            }
        } finally {
            if (cur != null && !cur.isClosed()) cur.close();
        }
        // With no matching row the update is skipped; otherwise all ids get control 0 in one
        // updateDownloads call.
        if (!ids.isEmpty()) {
            ContentValues values = new ContentValues();
            values.put("control", 0);
            updateDownloads(values, ids.toArray(new Long[ids.size()]));
        }
    }

    @Override
    public void removeTasks(List<DownloadTask> items) throws Exception {
        List<DownloadJob> jobs = new ArrayList<>();
        List<RequestHeader> headers = new ArrayList<>();

        // The task list goes to deleteList first; jobs and headers of all tasks are then gathered
        // into one list per kind, skipping null lists, so each kind takes one store call.
        store.deleteList(items);

        for (DownloadTask item : items) {
            if (item.getJobs() != null) {
                jobs.addAll(item.getJobs());
            }
            if (item.getHeaders() != null) {
                headers.addAll(item.getHeaders());
            }
        }
        store.deleteList(jobs);
        store.deleteList(headers);
    }

    @Override
    public int updateProgress(long taskId, ContentValues values) throws Exception {
        return store.updateById(taskId, values);
    }

    @Override
    public List<String> getTaskPaths(long id) throws Exception {
        return store.getTagsById(id);
    }

    @Override
    public void markDeleted(Collection<Integer> manga) throws Exception {
        // Each manga id gets its own cursor and its own update, so one manga's tasks are written
        // before the next manga is read.
        for (int mangaId : manga) {
            List<Long> ids = new ArrayList<>();
            Cursor cur = null;
            try {
                cur = store.queryUnreadByManga(mangaId);
                cur.moveToFirst();
                while (!cur.isAfterLast()) {
                    int status = cur.getInt(cur.getColumnIndex("status"));
                    long taskId = cur.getLong(cur.getColumnIndex("id"));
                    // Only tasks that DownloadStatus.isIncomplete accepts are marked; the rest
                    // keep their status.
                    if (DownloadStatus.isIncomplete(status)) {
                        ids.add(taskId);
                    }
                    cur.moveToNext();
                }
            } finally {
                if (cur != null && !cur.isClosed()) cur.close();
            }

            ContentValues values = new ContentValues();
            values.put("status", 490);
            values.put("deleted", 1);
            // updateDownloads is called once per manga even when no task matched and the id array
            // is empty.
            updateDownloads(values, ids.toArray(new Long[ids.size()]));
        }
    }

    @Override
    public Cursor queryAllDownloads() {
        return store.queryHeaders();
    }

    @Override
    public Cursor queryDownloads(QueryFilter tag) {
        // A null filter and any filter other than DownloadQuery both fall back to queryActive;
        // only a DownloadQuery narrows the result to its id.
        if (tag == null) {
            return store.queryActive();
        } else if (tag instanceof DownloadQuery) {
            return store.queryHeadersBySource(((DownloadQuery) tag).getId());
        } else {
            return store.queryActive();
        }
    }

    @Override
    public Cursor queryItems(QueryFilter tag) {
        // Same filter rule as queryDownloads, with queryUnread as the fallback and queryByMangaId
        // for a DownloadQuery.
        if (tag == null) {
            return store.queryUnread();
        } else if (tag instanceof DownloadQuery) {
            return store.queryByMangaId(((DownloadQuery) tag).getId());
        } else {
            return store.queryUnread();
        }
    }

    /**
     * Skips cancelled (control 2) and paused (control 1) tasks and tasks with status 1 or 194. A
     * successful task kept in the downloads is returned at once. Otherwise successful tasks rank 3, non-queued tasks 2 and queued
     * tasks 1. On a tie the later task in the list wins, and null is returned when none qualify.
     */
    @Override
    public DownloadTask nextDownload(int priority) {
        DownloadTask nextDownload = null;
        // Candidates come from store.getSourcesByCategory for the priority; a null list yields
        // null.
        List<DownloadTask> downloads = store.getSourcesByCategory(priority);

        if (downloads != null) {
            // rank of the current candidate; a higher rank wins
            int temp = 0;
            // Example: a queued A, then a non-queued B, then a queued C: A takes rank 1, B raises
            // it to 2, and C is passed over because rank 2 beats a queued task, so B is returned.
            for (DownloadTask download : downloads) {
                if (download.control == 2 || download.control == 1) {
                    continue;
                }
                int status = download.status;
                if (status == 1 || status == 194) {
                    continue;
                }

                if (DownloadStatus.isSuccessful(status)) {
                    // A persisted successful task ends the scan at once, so later tasks are never
                    // looked at.
                    if (download.persisted) {
                        return download;
                    }
                    temp = 3;
                    nextDownload = download;
                } else if (temp < 3) {
                    if (!DownloadStatus.isQueued(status)) {
                        temp = 2;
                        nextDownload = download;
                    } else if (temp < 2) {
                        temp = 1;
                        nextDownload = download;
                    }
                }
            }
        }
        return nextDownload;
    }

    @Override
    public int countDownloads() {
        return store.countAll();
    }

    @Override
    public Cursor queryAllItems() {
        return store.queryUpdates();
    }

    @Override
    public void saveDownloadInfo(MangaDownloadInfo item) {
        store.save(item);
    }

    @Override
    public DownloadItem getItem(long downloadId) {
        return store.convert(downloadId, DownloadItem.class);
    }

    @Override
    public void saveItem(DownloadItem item) {
        store.save(item);
    }


    @Override
    public void saveItems(Collection<DownloadItem> items) {

        store.count(items);
    }

    @Override
    public void replaceItems(Collection<DownloadItem> items) {
        store.saveAll(items);
    }

    @Override
    public Collection<DownloadItem> getAllItems() {
        return store.listAll(DownloadItem.class);
    }

    @Override
    public Observable<Float> extractArchive(String newFilePath, String tempPath) {
        // Nothing runs until a subscription; each subscribe calls runExtraction again, on the
        // thread that subscribes, with the same two paths.
        return Observable.create(ExtractSubscriber.create(newFilePath, tempPath));
    }

    /**
     * Restores downloads: the database is replaced from newFilePath, then the downloads storage is
     * emptied and filled from the tempPath directory, with progress and errors sent to listener.
     */
    static void runExtraction(String newFilePath, String tempPath, Subscriber listener) {
        try {
            // write to db
            DatabaseHelper database = OrmHelperManager.getHelper(App.getContext(), DatabaseHelper.class);
            // The database replacement comes first and is reported as progress 1 before any file
            // is touched.
            database.replaceDatabase(newFilePath);
            listener.onNext(1F);

            File digitsFile = new File(tempPath);
            File storageFile = new File(AppSettings.getDownloadsStorage());
            // The storage folder is emptied before the copy, so files missing from the tempPath
            // tree do not remain afterwards.
            StorageUtils.deleteContents(storageFile);

            // Files named mangarock.db and .vungle in the source tree are left out of the copy.
            Set<String> skipFiles = new HashSet<>();
            skipFiles.add("mangarock.db");
            skipFiles.add(".vungle");
            // Progress values from the copy reach the listener's onNext and a copy error reaches
            // its onError through the two forwarders.
            Observable<Float> observable = StorageUtils.copyDirWithProgress(digitsFile, storageFile, 99, skipFiles);
            observable.subscribe(
                    ProgressForwarder.create(listener),
                    ErrorForwarder.create(listener));
            // The database file at newFilePath is deleted once the copy has been subscribed to.
            new File(newFilePath).delete();
        } catch (Exception e) {
            listener.onError(e);
        } finally {
            // The helper obtained above is released whether or not any step threw.
            OrmHelperManager.releaseHelper();
        }
        listener.onCompleted();
    }
}
