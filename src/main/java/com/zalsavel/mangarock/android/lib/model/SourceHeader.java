/*
 * Stores one key and value header for a manga source as an ORMLite row. The foreign source_id
 * column points at the owning source. The no-argument constructor serves ORMLite, and the
 * three-argument one builds rows that have not been inserted yet.
 */
package com.zalsavel.mangarock.android.lib.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import unnamed.Entity;

@DatabaseTable(tableName = SourceHeader.TABLE_NAME)
public class SourceHeader implements Entity
{
    public static final String TABLE_NAME = "SourceHeader";
    public static final String COLUMN_SOURCE_ID = "source_id";
    public static final String COLUMN_HEADER_KEY = "key";
    public static final String COLUMN_HEADER_VALUE = "value";

    /**
     * No columnName is given, so the column takes the field name, id, and the database fills it on
     * insert.
     */
    @DatabaseField(generatedId = true)
    private int id;

    /**
     * Only the source's id is stored in source_id. With ORMLite's defaults, a loaded row yields a
     * MangaSource holding just that id.
     */
    @DatabaseField(columnName = COLUMN_SOURCE_ID, foreign = true)
    private MangaSource source;

    @DatabaseField(columnName = COLUMN_HEADER_KEY)
    private String key;

    @DatabaseField(columnName = COLUMN_HEADER_VALUE)
    private String value;

    public SourceHeader() {
    }

    /**
     * id stays 0 until the row is inserted.
     */
    public SourceHeader(MangaSource source, String key, String value) {

        this.source = source;
        this.key = key;
        this.value = value;
    }

    public MangaSource getSource() {
        return source;
    }

    public void setSource(MangaSource source) {
        this.source = source;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
