/*
 * Syncs manga for the source id stored in FilterPrefs and skips the call when that setting is 0 or
 * less. The constructor sets only the tag, so the task keeps mRepeatAfter -1 (no repeat), a
 * timestamp of 0 and a null cache.
 */
package com.zalsavel.mangarock.android.lib.tasks;

import com.j256.ormlite.table.DatabaseTable;

import unnamed.ApiClient2;
import unnamed.FilterPrefs;

@DatabaseTable(tableName = ScheduledTask.TABLE_NAME)
public class SyncMangasTask extends ScheduledTask {
    private static final String TAG = "SyncMangasTask";
    public static final String TASK_TAG = TAG;

    public SyncMangasTask() {
        mTaskTag = TASK_TAG;
    }

    @Override
    public void execute() throws Exception {
        LOG.infoWithTag(TAG, "Executing sync manga task");
        // The setting is read twice, once for the check and once for the argument.
        if (FilterPrefs.getMangaSourceSetting() > 0)
            ApiClient2.getInstance().getLibraryStore().syncMangas(FilterPrefs.getMangaSourceSetting()).toBlocking().first();
    }
}
