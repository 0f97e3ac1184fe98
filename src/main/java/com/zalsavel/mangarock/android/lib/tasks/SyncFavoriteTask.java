/*
 * Runs every hour, first 30 s after construction. Each run blocks until the library store's
 * syncAll emits its first value, and an error from the sync leaves execute as an exception.
 */
package com.zalsavel.mangarock.android.lib.tasks;

import com.j256.ormlite.table.DatabaseTable;
import com.zalsavel.mangarock.android.app.App;

import unnamed.ApiClient2;
import unnamed.MangaCacheDatabase;

@DatabaseTable(tableName = ScheduledTask.TABLE_NAME)
public class SyncFavoriteTask extends ScheduledTask {
    private static final String TAG = "SyncFavoriteTask";
    public static final String TASK_TAG = TAG;

    public SyncFavoriteTask() {
        cache = MangaCacheDatabase.getInstance(App.getContext());
        mRepeatAfter = ONE_HOUR;
        mTimestamp = System.currentTimeMillis() + START_DELAY;
        mTaskTag = TASK_TAG;
    }

    @Override
    public void execute() throws Exception {
        LOG.infoWithTag(TAG, "Executing sync favorites task");
        ApiClient2.getInstance().getLibraryStore().syncAll().toBlocking().first();
    }
}
