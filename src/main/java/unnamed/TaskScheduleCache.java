/*
 * Contract for storing scheduled background tasks, choosing the next one due and arming the system
 * alarm that runs it.
 */
package unnamed;

import android.database.Cursor;

import com.zalsavel.mangarock.android.lib.tasks.ScheduledTask;

import java.util.List;

public interface TaskScheduleCache {
    Cursor queryTasks();

    void saveTask(ScheduledTask item);

    void insertTask(ScheduledTask task);

    void saveTasks(List<ScheduledTask> items);

    ScheduledTask nextTask();

    void scheduleTask(ScheduledTask task);

    boolean hasSyncMangasTask();

    boolean hasFavoriteSyncTask();

    boolean hasCleanupTask();

    boolean hasCheckParseAccountTask();
}
