/*
 * Base for persisted background jobs whose rows share the ScheduledTask table. Each subclass sets
 * its tag, repeat interval and first-run timestamp. isReadyToStart(now) decides whether a task may
 * run, and execute does the work (nothing here). determineErrorStatus maps an exception from a run
 * to a waiting or failed status, and postExecute(time) turns the resulting status into the next
 * status and timestamp, rescheduling repeating tasks and backing off retries. fromCursor restores
 * the persisted columns.
 */
package com.zalsavel.mangarock.android.lib.tasks;

import android.database.Cursor;
import android.os.SystemClock;
import android.text.format.DateUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Random;

import unnamed.MangaDao;
import unnamed.Entity;
import unnamed.HttpException;
import unnamed.Logger;
import unnamed.NetworkChecker;

@DatabaseTable(tableName = ScheduledTask.TABLE_NAME)
public class ScheduledTask implements Entity {
    private static final long serialVersionUID = 3290697042651944781L;

    public static final String TABLE_NAME = "ScheduledTask";

    public static final String COLUMN_ID = "id";
    public static final String COLUMN_NAME = "task_name";
    public static final String COLUMN_TIMESTAMP = "timestamp";
    public static final String COLUMN_NUM_RETRIES = "retries";
    public static final String COLUMN_REPEAT_AFTER = "repeat_after";
    public static final String COLUMN_STATUS = "status";
    public static final String COLUMN_TAG = "task_tag";
    public static final String COLUMN_RETRY_AFTER = "retry_after";

    protected static final long ONE_DAY = DateUtils.DAY_IN_MILLIS;
    protected static final long ONE_HOUR = DateUtils.HOUR_IN_MILLIS;
    protected static final long HALF_HOUR = ONE_HOUR / 2;
    protected static final long ONE_MONTH = ONE_DAY * 30;

    /**
     * In milliseconds: 30 s.
     */
    protected static final long START_DELAY = 30000;

    /**
     * In seconds. restartTime multiplies it by 1000 to 2000 ms, so the first retry waits 30 to 60
     * s.
     */
    public static final int RETRY_FIRST_DELAY = 30;

    public static final int STATUS_FAILED = -1;
    public static final int STATUS_READY = 0;
    public static final int STATUS_RUNNING = 1;
    public static final int STATUS_WAITING_TO_RETRY = 2;
    public static final int STATUS_WAITING_FOR_NETWORK = 3;
    public static final int STATUS_DONE = 100;

    private static final int DEFAULT_MAX_RETRIES = 2;

    protected Logger LOG = Logger.getInstance();

    /**
     * One generator is shared by every task instance and seeded from uptime.
     */
    public static Random sRandom = new Random(SystemClock.uptimeMillis());

    /**
     * Not a database column. Subclass constructors set it, and it stays null otherwise.
     */
    protected MangaDao cache;

    @DatabaseField(columnName = COLUMN_ID, generatedId = true)
    public long mId;

    @DatabaseField(columnName = COLUMN_NAME)
    public String mName;

    @DatabaseField(columnName = COLUMN_TIMESTAMP)
    public long mTimestamp;

    @DatabaseField(columnName = COLUMN_NUM_RETRIES)
    public int mNumRetries;

    /**
     * Any value of 0 or less means the task does not repeat; canRepeat and nextTime both test for
     * greater than 0.
     */
    @DatabaseField(columnName = COLUMN_REPEAT_AFTER)
    public long mRepeatAfter = -1;

    @DatabaseField(columnName = COLUMN_STATUS)
    public int mStatus;

    @DatabaseField(columnName = COLUMN_TAG)
    public String mTaskTag;

    /**
     * Random in 0 to 1000 inclusive, drawn once per instance and not persisted, so a task rebuilt
     * from a cursor gets a new value.
     */
    private int mFuzz = sRandom.nextInt(1001);

    public ScheduledTask() {
        // Records the runtime class name, so a subclass row stores its own class.
        this.mName = this.getClass().getName();
    }

    public void execute() throws Exception {
    }

    /**
     * An HttpException waits for network whatever the retry count. Other errors retry while
     * mNumRetries is below getMaxRetries (2 by default), and this check happens before postExecute
     * increments the count.
     */
    public void determineErrorStatus(Exception e) {
        if (e instanceof HttpException) {
            mStatus = STATUS_WAITING_FOR_NETWORK;
        } else if (mNumRetries < getMaxRetries()) {
            mStatus = STATUS_WAITING_TO_RETRY;
        } else {
            mStatus = STATUS_FAILED;
        }
    }

    /**
     * A DONE repeating task returns to READY at time + mRepeatAfter with its retries reset, while
     * a DONE one-shot task stays DONE. Any other status increments the retries. WAITING_TO_RETRY
     * gets a backoff timestamp, and WAITING_FOR_NETWORK keeps its old timestamp. A FAILED
     * repeating task returns to READY at the next interval without resetting its retries, so later
     * non-HTTP errors go straight to FAILED until a run ends DONE.
     */
    public void postExecute(long time) {
        if (mStatus == STATUS_DONE) {
            if (canRepeat()) {
                mStatus = STATUS_READY;
                mTimestamp = nextTime(time);
                mNumRetries = 0;
            }
        } else {
            // Incremented before restartTime, so the first retry computes with mNumRetries = 1.
            mNumRetries++;

            if (mStatus == STATUS_WAITING_TO_RETRY) {
                mTimestamp = time + restartTime(time);
            }

            if (mStatus == STATUS_FAILED && canRepeat()) {
                mStatus = STATUS_READY;
                mTimestamp = nextTime(time);
            }
        }
    }

    protected int getMaxRetries() {
        return DEFAULT_MAX_RETRIES;
    }

    public long nextTime(long now) {
        // A task that does not repeat gets -1 and no next time.
        if (mRepeatAfter <= 0) {
            return -1;
        }

        return now + mRepeatAfter;
    }

    public boolean canRepeat() {
        return mRepeatAfter > 0;
    }

    /**
     * DONE, FAILED and any unknown status give false. RUNNING gives true, so a task restored in
     * that status is picked up again.
     */
    public boolean isReadyToStart(long now) {
        switch (mStatus) {
            case STATUS_WAITING_TO_RETRY:
                return mTimestamp <= now;
            case STATUS_WAITING_FOR_NETWORK:
                // Ignores the timestamp and starts as soon as NetworkChecker reports a connection
                // (result 1).
                return NetworkChecker.getNetworkStatus(true, true) == 1;
            case STATUS_READY:
                return mTimestamp <= now;

            case STATUS_RUNNING:
                return true;

            default:
                return false;
        }
    }

    // Exponential backoff with random fuzz, capped by the next repeat time
    private long restartTime(long now) {
        if (mNumRetries == 0) return now;

        // Example: with mNumRetries 2 and mFuzz 500, the delay is 30 × 2 × 1500 = 90000 ms. A
        // one-hour mRepeatAfter (3600000) leaves that unchanged, but a shorter interval would cap
        // it.
        long time = RETRY_FIRST_DELAY * (1 << (mNumRetries - 1)) * (1000 + mFuzz);
        if (mRepeatAfter > 0) time = Math.min(time, mRepeatAfter);
        return time;
    }

    /**
     * A repeating task does not stay in either state, because postExecute moves it back to READY.
     */
    public boolean isCompleted() {
        return mStatus == STATUS_DONE || mStatus == STATUS_FAILED;
    }

    /**
     * Restores only the persisted columns. cache and mFuzz keep whatever this instance already
     * had.
     */
    public ScheduledTask fromCursor(Cursor cursor) {
        mId = cursor.getInt(cursor.getColumnIndex(COLUMN_ID));
        mName = cursor.getString(cursor.getColumnIndex(COLUMN_NAME));
        mNumRetries = cursor.getInt(cursor.getColumnIndex(COLUMN_NUM_RETRIES));
        mRepeatAfter = cursor.getLong(cursor.getColumnIndex(COLUMN_REPEAT_AFTER));
        mStatus = cursor.getInt(cursor.getColumnIndex(COLUMN_STATUS));
        mTaskTag = cursor.getString(cursor.getColumnIndex(COLUMN_TAG));
        mTimestamp = cursor.getLong(cursor.getColumnIndex(COLUMN_TIMESTAMP));
        return this;
    }
}
