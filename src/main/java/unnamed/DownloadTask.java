package unnamed;

import android.database.Cursor;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.zalsavel.mangarock.android.lib.model.RequestHeader;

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
