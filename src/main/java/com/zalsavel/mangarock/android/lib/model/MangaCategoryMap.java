/*
 * Links one manga to one category id as a row of its own, with an id that ORMLite generates on
 * insert.
 */
package com.zalsavel.mangarock.android.lib.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import unnamed.Entity;

@DatabaseTable(tableName = MangaCategoryMap.TABLE_NAME)
public class MangaCategoryMap implements Entity {
	public static final String TABLE_NAME = "MangaCategoryMap";

	public static final String COLUMN_CATEGORY_ID = "categoryId";
	public static final String COLUMN_MANGA_ID = "manga_id";
	public static final String COLUMN_ID = "id";

	@DatabaseField(generatedId = true, columnName = COLUMN_ID)
	private int id;

	@DatabaseField(columnName = COLUMN_CATEGORY_ID)
	private int categoryId;

	/**
	 * Stored as the manga's id in manga_id. A loaded row carries a Manga with only its id set,
	 * because the foreign object is not refreshed.
	 */
	@DatabaseField(foreign = true, columnName = COLUMN_MANGA_ID)
	private Manga manga;

	public MangaCategoryMap() {
		super();
	}

	public MangaCategoryMap(Manga manga, int categoryId) {
		super();
		this.manga = manga;
		setCategoryId(categoryId);
	}

	public int getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	/**
	 * Throws NullPointerException while manga is unset.
	 */
	public int getMangaId() {
		return manga.getId();
	}
}
