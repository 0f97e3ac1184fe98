/*
 * Keeps scheduled tasks in the shared store and arms a system alarm for them. nextTask turns each
 * row of queryTasks into a ScheduledTask and picks the earliest one still ahead of the current
 * time; scheduleTask then replaces the previous alarm with one that starts BackgroundService
 * carrying that task's id. The alarm handle is kept per instance, so only alarms set by this
 * object are cancelled.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.zalsavel.mangarock.android.app.App;
import com.zalsavel.mangarock.android.lib.downloads.BackgroundService;
import com.zalsavel.mangarock.android.lib.tasks.ScheduledTask;

import java.util.Date;
import java.util.List;

public class TaskScheduleCacheImpl extends DataAccessBase implements TaskScheduleCache {
    /**
     * Last alarm set by scheduleTask, kept so the next call can cancel it.
     */
    private PendingIntent pendingAlarm;

    public TaskScheduleCacheImpl(Context context) {
        super(context);
    }

    @Override
    public Cursor queryTasks() {
        return store.queryRecent();
    }

    @Override
    public void saveTask(ScheduledTask item) {
        store.save(item);
    }

    @Override
    public void insertTask(ScheduledTask task) {
        store.save(task);
    }

    @Override
    public void saveTasks(List<ScheduledTask> items) {
        store.indexOf(items, ScheduledTask.class);
    }

    @Override
    public ScheduledTask nextTask() {
        Cursor cur = null;
        try {
            cur = queryTasks();
            // A null or empty cursor gives null without scanning.
            if (cur == null || cur.getCount() <= 0) {
                return null;
            }

            long timeAfter = Long.MAX_VALUE;
            ScheduledTask task = null;
            cur.moveToFirst();
            while (!cur.isAfterLast()) {
                String taskClass = cur.getString(cur.getColumnIndex("task_name"));

                ScheduledTask scheduledTask = null;
                try {
                    // The task_name column holds a class name; that class needs a public
                    // no-argument constructor, and fromCursor fills the new object from the
                    // current row. A row whose class cannot be loaded or built is printed and
                    // skipped.
                    scheduledTask = (ScheduledTask) Class.forName(taskClass).newInstance();
                    scheduledTask = scheduledTask.fromCursor(cur);
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }

                // Example: at time 1000 with rows due at 900, 1500 and 1200, 900 is skipped as
                // past, 1500 is taken, then 1200 replaces it as earlier; completed tasks never
                // qualify.
                if (scheduledTask != null
                        && timeAfter > scheduledTask.mTimestamp
                        && scheduledTask.mTimestamp > System.currentTimeMillis()
                        && !scheduledTask.isCompleted()) {
                    timeAfter = scheduledTask.mTimestamp;
                    task = scheduledTask;
                }
                cur.moveToNext();
            }
            return task;
        } finally {
            // The cursor is closed here on every path, including the early return.
            if (cur != null && !cur.isClosed()) cur.close();
        }
    }

    @Override
    public void scheduleTask(ScheduledTask task) {
        if (task != null) {

            AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            if (alarm == null) {
                log.warnWithTag("ScheduleController", "couldn't get alarm manager");
                return;
            }
            // Cancel the current alarm and replace with new one
            if (pendingAlarm != null) {
                alarm.cancel(pendingAlarm);
            }

            String message = task.getClass().getSimpleName();
            log.debugWithTag("BackgroundThread", "Scheduling a " + message + " at " + new Date(task.mTimestamp));

            Intent intent = new Intent(context, BackgroundService.class);
            intent.setAction("com.zalsavel.mangarock.android.lib.downloads.ACTION_RUN_SCHEDULED_TASKS");
            intent.putExtra("task_id", task.mId);

            // The intent keeps the same action and request code 0, and PendingIntent matching
            // ignores extras, so this returns the same PendingIntent each time and
            // FLAG_UPDATE_CURRENT puts the new task_id into it.
            PendingIntent pendingAlarm = PendingIntent.getService(App.getContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            // RTC_WAKEUP reads mTimestamp as wall-clock milliseconds, the same clock nextTask
            // compares with, and wakes the device when due.
            alarm.set(AlarmManager.RTC_WAKEUP, task.mTimestamp, pendingAlarm);

            // Store the pending intent so we can delete it later
            this.pendingAlarm = pendingAlarm;
        }
    }

    @Override
    public boolean hasSyncMangasTask() {
        return store.isEmpty();
    }

    @Override
    public boolean hasFavoriteSyncTask() {
        return store.hasRows();
    }

    @Override
    public boolean hasCleanupTask() {
        return store.hasPendingUpdates();
    }

    @Override
    public boolean hasCheckParseAccountTask() {
        return store.needsMigration();
    }
}
