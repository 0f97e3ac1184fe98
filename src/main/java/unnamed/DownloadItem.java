package unnamed;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A download task held by the reader's pool, keyed by the task's id.
 */
@DatabaseTable(tableName = "DownloadItem")
public class DownloadItem implements Entity {

    @DatabaseField(id = true, columnName = "task_id")
    public long taskId;

    /**
     * True when the task also belongs to the user's downloads, so the reader must not cancel it.
     */
    @DatabaseField(columnName = "persisted")
    public boolean persisted;

    @DatabaseField(columnName = "marked_for_cleanup")
    public boolean markedForCleanup;

    @DatabaseField(columnName = "paused")
    public boolean paused;

    /**
     * ORMLite needs a no-arg constructor to build rows.
     */
    public DownloadItem() {
    }

    public DownloadItem(long taskId, boolean persisted) {
        this.taskId = taskId;
        this.persisted = persisted;
    }
}
