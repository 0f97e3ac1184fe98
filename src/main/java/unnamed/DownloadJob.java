package unnamed;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.List;

/**
 * One page request of a download task, a row of the Request table linked to its task through
 * task_id. The column names are the ones the download thread writes with ContentValues.
 */
@DatabaseTable(tableName = "Request")
public class DownloadJob implements Entity {

    @DatabaseField(generatedId = true, columnName = "id")
    public long id;

    @DatabaseField(foreign = true, columnName = "task_id")
    public DownloadTask task;

    /**
     * Position of the page in the chapter, from 0.
     */
    @DatabaseField(columnName = "number")
    public int number;

    @DatabaseField(columnName = "url")
    public String url;

    /**
     * The page's path as the task's list gave it; the task's file paths are derived from it.
     */
    @DatabaseField(columnName = "path")
    public String path;

    @DatabaseField(columnName = "file_name")
    public String fileName;

    @DatabaseField(columnName = "file_hint")
    public String fileHint;

    @DatabaseField(columnName = "mimetype")
    public String mimeType;

    @DatabaseField(columnName = "etag")
    public String etag;

    @DatabaseField(columnName = "status")
    public int status;

    @DatabaseField(columnName = "errorMsg")
    public String errorMsg;

    @DatabaseField(columnName = "retry_after")
    public int retryAfter;

    @DatabaseField(columnName = "numfailed")
    public int numFailed;

    @DatabaseField(columnName = "current_bytes")
    public long currentBytes;

    /**
     * -1 until the server has told the page's size.
     */
    @DatabaseField(columnName = "total_bytes")
    public long totalBytes = -1;

    @DatabaseField(columnName = "no_integrity")
    public boolean noIntegrity;

    /**
     * ORMLite needs a no-arg constructor to build rows.
     */
    public DownloadJob() {
    }

    /**
     * Status 200 is a finished request, as the chapter queries count it.
     */
    public boolean isDone() {
        return status == 200;
    }

    /**
     * One job per path, numbered in list order; each path is also the job's URL.
     */
    public static List<DownloadJob> fromPaths(List<String> paths) {
        List<DownloadJob> jobs = new ArrayList<>();
        for (int i = 0; i < paths.size(); i++) {
            DownloadJob job = new DownloadJob();
            job.number = i;
            job.url = paths.get(i);
            job.path = paths.get(i);
            jobs.add(job);
        }
        return jobs;
    }
}
