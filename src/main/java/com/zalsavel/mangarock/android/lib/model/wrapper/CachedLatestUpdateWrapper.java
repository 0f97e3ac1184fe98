/*
 * Pairs a cursor of cached latest-update rows with a flag that tells whether that cache has
 * expired, so a caller can use the rows and still decide to refresh them.
 */
package com.zalsavel.mangarock.android.lib.model.wrapper;

import android.database.Cursor;

public class CachedLatestUpdateWrapper {
    public Cursor latestUpdate;
    public boolean isExpired;

    public CachedLatestUpdateWrapper(Cursor latestUpdate, boolean isExpired) {
        this.latestUpdate = latestUpdate;
        this.isExpired = isExpired;
    }
}
