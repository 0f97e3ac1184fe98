/*
 * Maps one manga chapter to an ORMLite table row and fills it from server JSON or from an Android
 * Cursor. Chapters sort by their order value, not by id. The owning Manga is a foreign column, so
 * only its id is stored with the chapter. fromJson hands off to populateFromJson, and each filler
 * returns this same instance so calls can be chained.
 */
package com.zalsavel.mangarock.android.lib.model;

import android.database.Cursor;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Entity;
import unnamed.JsonConvertible;

@DatabaseTable(tableName = MangaChapter.TABLE_NAME)
public class MangaChapter implements Entity, JsonConvertible, Comparable<MangaChapter> {
	
	public static final String TABLE_NAME = "MangaChapter";
	
	@DatabaseField(columnName=MANGA_CHAPTER_TITLE_COLUMN)
	private String title;
	
	/**
	 * Primary key column "_id", the value ORMLite uses to find the row on update or delete.
	 */
	@DatabaseField(columnName=MANGA_CHAPTER_ID_COLUMN, id = true)
	private int id;
	
	@DatabaseField(columnName=MANGA_CHAPTER_ORDER_COLUMN)
	private int order;
	
	@DatabaseField(columnName=MANGA_CHAPTER_NUM_PAGES_COLUMN)
	private int numPages;
	
	@DatabaseField(columnName=MANGA_CHAPTER_READ_COLUMN)
	private boolean isRead;

	/**
	 * Stores only the Manga's id in manga_id; foreignAutoRefresh makes ORMLite load the full Manga
	 * whenever the chapter is read, and the index speeds up lookups of all chapters of one manga.
	 */
	@DatabaseField(columnName=MANGA_ID_COLUMN, foreign = true, foreignAutoRefresh = true, index = true)
    private Manga manga;
	
	/**
	 * ORMLite needs a no-argument constructor to create instances for rows it reads.
	 */
	public MangaChapter() {};
	
	public MangaChapter(int chapterId) {
		super();
		this.id = chapterId;
	}
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getNumPages() {
		return numPages;
	}
	public void setNumPages(int numPages) {
		this.numPages = numPages;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}

	public Manga getManga() {
		return manga;
	}

	public void setManga(Manga manga) {
		this.manga = manga;
	}

	public JSONObject toJson() throws JSONException {
		return null;
	}

	/**
	 * Only "cid" is required: getInt throws JSONException when it is missing or not a number,
	 * while the other keys fall back to 0 or "". The manga and the read flag are left as they
	 * were.
	 */
	public MangaChapter populateFromJson(JSONObject json) throws JSONException {
		setNumPages(json.optInt("total_pages"));
		setOrder(json.optInt("order"));
		setId(json.getInt("cid"));
		setTitle(json.optString("name"));
		return this;
	}

	@Override
	public MangaChapter fromJson(JSONObject json) throws JSONException {
		return populateFromJson(json);
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public boolean isRead() {
		return isRead;
	}

	public void setRead(boolean isRead) {
		this.isRead = isRead;
	}

	public static final String MANGA_CHAPTER_ID_COLUMN = "_id";
	public static final String MANGA_CHAPTER_TITLE_COLUMN = "title";
	public static final String MANGA_CHAPTER_ORDER_COLUMN = "chapter_order";
	public static final String MANGA_CHAPTER_NUM_PAGES_COLUMN = "num_pages";
	public static final String MANGA_CHAPTER_READ_COLUMN = "read";
	public static final String MANGA_ID_COLUMN = "manga_id";
	/**
	 * Reads id, title, order, page count and read flag of the chapter from the cursor.
	 * @param cursor
	 * @return this chapter with the fields read from the cursor
	 */
	public MangaChapter fromCursor(Cursor cursor) {
		// The cursor must already be positioned on a row. The manga reference is not read here and
		// keeps its previous value.
		this.id = cursor.getInt(cursor.getColumnIndex(MANGA_CHAPTER_ID_COLUMN));
		this.title = cursor.getString(cursor.getColumnIndex(MANGA_CHAPTER_TITLE_COLUMN));
		this.order = cursor.getInt(cursor.getColumnIndex(MANGA_CHAPTER_ORDER_COLUMN));
		this.numPages = cursor.getInt(cursor.getColumnIndex(MANGA_CHAPTER_NUM_PAGES_COLUMN));
		// The read flag is stored as an integer; only exactly 1 counts as read, so 0 or 2 both
		// give false.
		this.isRead = cursor.getInt(cursor.getColumnIndex(MANGA_CHAPTER_READ_COLUMN)) == 1; 
		return this;
	}

	@Override
	public int compareTo(MangaChapter another) {
		// Compares rather than subtracts, so large orders cannot overflow; for orders 3 and 5 the
		// result is -1, and equal orders give 0.
		return (this.order < another.order ? -1 : (this.order > another.order ? 1 : 0));
	}

}
