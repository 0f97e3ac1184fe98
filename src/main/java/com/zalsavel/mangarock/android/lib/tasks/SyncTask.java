/*
 * Scheduled every six hours and due 30 s after construction by default, or at the given time.
 * execute only logs, so a run does no other work.
 */
package com.zalsavel.mangarock.android.lib.tasks;

import com.zalsavel.mangarock.android.app.App;

import unnamed.MangaCacheDatabase;

public class SyncTask extends ScheduledTask {
    private static final String TAG = "SyncTask";
    public static final String TASK_TAG = TAG;

    public SyncTask() {
        this(System.currentTimeMillis() + ScheduledTask.START_DELAY);
    }

    public SyncTask(long time) {
        // The constructor taking a time lets a caller choose the first run, while the no-argument
        // one adds START_DELAY to the current time.
        cache = MangaCacheDatabase.getInstance(App.getContext());

        mRepeatAfter = ScheduledTask.ONE_HOUR * 6;
        mTimestamp = time;
        mTaskTag = TASK_TAG;
    }

    @Override
    public void execute() throws Exception {
        LOG.infoWithTag(TAG, "Executing sync task");
    }
}
