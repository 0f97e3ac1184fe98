/*
 * Repeats every three days. Each run first syncs the user account, then checks whether the
 * device's id maps to a valid account and registers the device when it does not. Every call blocks
 * on the first emitted value, so execute runs synchronously on the caller's thread, and an error
 * from any step leaves execute as an exception.
 */
package com.zalsavel.mangarock.android.lib.tasks;

import com.j256.ormlite.table.DatabaseTable;
import com.zalsavel.mangarock.android.app.App;

import unnamed.ApiClient2;
import unnamed.MangaCacheDatabase;
import unnamed.StorageUtils;

@DatabaseTable(tableName = ScheduledTask.TABLE_NAME)
public class CheckParseAccountTask extends ScheduledTask {
    private static final long serialVersionUID = 4304100298533865393L;

    private static final String TAG = "CheckParseAccountTask";
    public static final String TASK_TAG = TAG;

    public CheckParseAccountTask() {
        // The first run is due START_DELAY (30 s) after construction.
        this(System.currentTimeMillis() + ScheduledTask.START_DELAY);
    }

    public CheckParseAccountTask(long timestamp) {
        cache = MangaCacheDatabase.getInstance(App.getContext());

        mRepeatAfter = ScheduledTask.ONE_DAY * 3;
        mTimestamp = timestamp;
        mTaskTag = TASK_TAG;
    }

    @Override
    public void execute() throws Exception {
        LOG.infoWithTag(TAG, "Executing check Parse account task");
        super.execute();

        ApiClient2.getInstance().getUserRepository().syncAccount().toBlocking().first();

        String deviceId = StorageUtils.getDeviceUuid(App.getContext());
        // The first emitted value is cast to boolean, so a null value would fail on unboxing.
        boolean isUserValid = (boolean) ApiClient2.getInstance().getUserRepository().checkAccount(deviceId).toBlocking().first();
        if (!isUserValid) {
            ApiClient2.getInstance().getUserRepository().registerDevice(deviceId).toBlocking().first();
        }
    }
}
