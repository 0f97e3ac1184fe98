/*
 * An ORMLite-mapped entity for table MangaCategory, with an integer primary key and a name, read
 * and written through plain getters and setters.
 */
package com.zalsavel.mangarock.android.lib.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import unnamed.Entity;

/**
 * A category (genre) of a source: the id the API uses and its display name.
 */
@DatabaseTable(tableName = MangaCategory.TABLE_NAME)
public class MangaCategory implements Entity {
	public static final String TABLE_NAME = "MangaCategory";

	public static final String COLUMN_ID = "id";
	public static final String COLUMN_NAME = "name";

	/**
	 * id = true makes this the primary key, so storing a second category with the same id refers
	 * to the same row.
	 */
	@DatabaseField(id = true, columnName = COLUMN_ID)
	private int id;

	@DatabaseField(columnName = COLUMN_NAME)
	private String name;

	/**
	 * ORMLite creates instances through this no-argument constructor and then fills the fields
	 * from the row.
	 */
	public MangaCategory() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
