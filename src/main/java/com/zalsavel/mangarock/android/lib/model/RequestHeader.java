/*
 * Stores one header name and value as its own table row, linked to a download task through the
 * foreign task_id column. The no-argument constructor serves ORMLite, and fromCursor fills a
 * record from a query row.
 */
package com.zalsavel.mangarock.android.lib.model;

import android.database.Cursor;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import unnamed.DownloadTask;
import unnamed.Entity;

@DatabaseTable(tableName = RequestHeader.HEADERS_DB_TABLE)
public class RequestHeader implements Entity {

    public static final String HEADERS_DB_TABLE = "RequestHeader";

    public static final String COLUMN_TASK_ID = "task_id";
    public static final String COLUMN_HEADER = "header";
    public static final String COLUMN_VALUE = "value";

    /**
     * The database assigns this on insert. fromCursor reads it through the literal "id", which has
     * to match this columnName.
     */
    @DatabaseField(generatedId = true, columnName = "id")
    private int id;

    /**
     * Only the task's id is stored in task_id. fromCursor does not set this field, so a record
     * built from a cursor has a null mTask.
     */
    @DatabaseField(foreign = true, columnName = COLUMN_TASK_ID)
    public DownloadTask mTask;

    @DatabaseField(columnName = COLUMN_HEADER)
    public String header;

    @DatabaseField(columnName = COLUMN_VALUE)
    public String value;

    public RequestHeader() {
    }

    public RequestHeader(String header, String value) {
        this.header = header;
        this.value = value;
    }

    public void fromCursor(final Cursor cursor) {
        id = cursor.getInt(cursor.getColumnIndex("id"));
        header = cursor.getString(cursor.getColumnIndex(COLUMN_HEADER));
        value = cursor.getString(cursor.getColumnIndex(COLUMN_VALUE));
    }
}
