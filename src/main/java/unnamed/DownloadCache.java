/*
 * Contract for the download cache: download tasks with their pages (DownloadJob) and request
 * headers, separate DownloadItem records, Cursor queries for list screens, and a restore step that
 * reports progress as an Observable of Float. Callers read a task with getDownload or
 * nextDownload, change it, and write it back with updateTask or saveTaskAndChildren.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

import com.zalsavel.mangarock.android.lib.model.MangaDownloadInfo;
import com.zalsavel.mangarock.android.lib.model.RequestHeader;

import java.util.Collection;
import java.util.List;
import rx.Observable;

public interface DownloadCache {
    Cursor queryAllDownloads();

    Cursor queryDownloads(QueryFilter what);

    /**
     * Returns the task to run next among those of the given priority, or null when none qualifies.
     */
    DownloadTask nextDownload(int priority);

    void saveDownloadInfo(MangaDownloadInfo item);

    DownloadTask getDownload(long taskId);

    List<String> getTaskPaths(long taskId) throws Exception;

    List<RequestHeader> getTaskHeaders(DownloadTask task) throws Exception;

    List<DownloadJob> getTaskPages(DownloadTask task) throws Exception;

    int countDownloads();

    void removeTasks(List<DownloadTask> items) throws Exception;

    int updateProgress(long taskId, ContentValues values) throws Exception;

    void updateTask(DownloadTask task) throws Exception;

    void saveTaskAndChildren(DownloadTask task) throws Exception;

    void saveAll(List<DownloadTask> tasks) throws Exception;

    /**
     * Lets the tasks that were made to wait (control 3) run again.
     */
    void restartAll() throws Exception;

    /**
     * Writes the same column values to every listed task id in one call.
     */
    void updateDownloads(ContentValues values, Long... taskIds) throws Exception;

    void deleteTask(DownloadTask task) throws Exception;

    void deleteTaskFiles(DownloadTask task) throws Exception;

    void deleteTaskHeaders(DownloadTask task) throws Exception;

    /**
     * Matches the task's stored pages against the given page paths, keeping finished pages and
     * clearing the rest.
     */
    void syncTaskFiles(DownloadTask taskId, List<String> paths) throws Exception;

    void markDeleted(Collection<Integer> manga) throws Exception;

    Cursor queryAllItems();

    DownloadItem getItem(long downloadId);

    void saveItem(DownloadItem item);

    void saveItems(Collection<DownloadItem> items);

    void replaceItems(Collection<DownloadItem> downloadItems);

    Collection<DownloadItem> getAllItems();

    Cursor queryItems(QueryFilter tag);

    Observable<Float> extractArchive(String newFilePath, String tempPath);
}
