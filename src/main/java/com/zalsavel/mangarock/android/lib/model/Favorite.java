/*
 * Records a manga the user marked as favorite, stored in the Favorites table keyed by manga id. A
 * Favorite can be built from a Manga, read back from a database Cursor, or converted to and from a
 * compact JSON object whose short keys are the PARSE_* constants. The JSON form carries only
 * author, ids, name and thumbnail. Sync time, last-read time and the new-chapter count therefore
 * stay local and survive fromParseJson unchanged.
 */
package com.zalsavel.mangarock.android.lib.model;

import android.database.Cursor;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ParseModel;
import unnamed.Entity;
import unnamed.JsonUtils;

@DatabaseTable(tableName = Favorite.TABLE_NAME)
public class Favorite implements ParseModel, Entity {
	public static final String TABLE_NAME = "Favorites";

	/**
	 * Keys of the JSON object written by toParseJson and read by fromParseJson.
	 */
	public static final String PARSE_MANGA_ID_FIELD = "mid";
	public static final String PARSE_AUTHOR_FIELD = "author";
	public static final String PARSE_MANGA_NAME_FIELD = "mname";
	public static final String PARSE_SOURCE_ID_FIELD = "msid";
	public static final String PARSE_THUMBNAIL_URL_FIELD = "thumbnail";

	public static final String COLUMN_MANGA_ID = "manga_id";
	public static final String COLUMN_MANGA_NAME = "manga_name";

	public static final String COLUMN_AUTHOR = "author";
	public static final String COLUMN_SOURCE_ID = "source_id";
	public static final String COLUMN_LAST_SYNC = "last_sync";
	public static final String COLUMN_LAST_READ = "last_read";
	public static final String COLUMN_THUMBNAIL_URL = "thumbnailUrl";
	public static final String COLUMN_NUM_NEW_CHAPTERS = "num_new_chapters";

	/**
	 * The manga id doubles as the primary key, so a manga has at most one favorite row.
	 */
	@DatabaseField(id = true, columnName = COLUMN_MANGA_ID)
	private int mangaId;

	@DatabaseField(columnName = COLUMN_SOURCE_ID)
	private int sourceId;

	@DatabaseField(columnName = COLUMN_LAST_SYNC)
	private long lastSync;

	/**
	 * Starts at 0 and changes only through setNumNewChapters or fromCursor.
	 */
	@DatabaseField(columnName = COLUMN_NUM_NEW_CHAPTERS)
	private int numNewChapters = 0;

	@DatabaseField(columnName = COLUMN_MANGA_NAME)
	private String mangaName;

	@DatabaseField(columnName = COLUMN_AUTHOR)
	private String author;

	@DatabaseField(columnName = COLUMN_THUMBNAIL_URL)
	private String thumbnailUrl;

	@DatabaseField(columnName = COLUMN_LAST_READ)
	private long lastRead;

	/**
	 * ORMLite needs a no-argument constructor to build instances when it reads rows.
	 */
	public Favorite() {
		super();
	}

	public Favorite(Manga manga) {
		// A manga without a source gets source id 0. lastSync is seeded from the manga's last
		// update time, while lastRead and the new-chapter count keep their defaults.
		this.sourceId = manga.getSource() != null ? manga.getSource()
				.getId() : 0;
		this.mangaId = manga.getId();
		this.mangaName = manga.getName();
		this.author = manga.getAuthor();
		this.lastSync = manga.getLastUpdate();
		this.thumbnailUrl = manga.getThumbnailUrl();
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}

	public int getMangaId() {
		return mangaId;
	}

	public void setMangaId(int mangaId) {
		this.mangaId = mangaId;
	}

	public Favorite fromCursor(Cursor c) {
		// Manga id and source id are read without checking the column index, unlike the rest.
		// Every other column is read only when the cursor has it; when it is absent, that field is
		// left unchanged.
		int idx = c.getColumnIndex(COLUMN_MANGA_ID);
		mangaId = c.getInt(idx);
		idx = c.getColumnIndex(COLUMN_SOURCE_ID);
		sourceId = c.getInt(idx);
		idx = c.getColumnIndex(COLUMN_LAST_SYNC);
		if (idx >= 0) {
			lastSync = c.getLong(idx);
		}
		idx = c.getColumnIndex(COLUMN_NUM_NEW_CHAPTERS);
		if (idx >= 0) {
			numNewChapters = c.getInt(idx);
		}

		idx = c.getColumnIndex(COLUMN_MANGA_NAME);
		if (idx >= 0) {
			mangaName = c.getString(idx);
		}

		idx = c.getColumnIndex(COLUMN_AUTHOR);
		if (idx >= 0) {
			author = c.getString(idx);
		}

		idx = c.getColumnIndex(COLUMN_THUMBNAIL_URL);
		if (idx >= 0) {
			thumbnailUrl = c.getString(idx);
		}

		idx = c.getColumnIndex(COLUMN_LAST_READ);
		if (idx >= 0) {
			lastRead = c.getLong(idx);
		}

		return this;
	}

	public long getLastSync() {
		return lastSync;
	}

	public void setLastSync(long lastSync) {
		this.lastSync = lastSync;
	}

	public String getMangaName() {
		return mangaName;
	}

	public void setMangaName(String mangaName) {
		this.mangaName = mangaName;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public int getNumNewChapters() {
		return numNewChapters;
	}

	public void setNumNewChapters(int numNewChapters) {
		this.numNewChapters = numNewChapters;
	}

	public int getSourceId() {
		return sourceId;
	}

	public void setSourceId(int sourceId) {
		this.sourceId = sourceId;
	}

	public long getLastRead() {
		return lastRead;
	}

	public void setLastRead(long currentTime) {
		lastRead = currentTime;
	}

	/**
	 * lastSync, lastRead and numNewChapters are not written.
	 */
	public JSONObject toParseJson() throws JSONException {
		JSONObject json = new JSONObject();
		json.put(PARSE_AUTHOR_FIELD, author);
		json.put(PARSE_MANGA_ID_FIELD, mangaId);
		json.put(PARSE_SOURCE_ID_FIELD, sourceId);
		json.put(PARSE_MANGA_NAME_FIELD, mangaName);
		json.put(PARSE_THUMBNAIL_URL_FIELD, thumbnailUrl);
		return json;
	}

	@Override
	public Favorite fromParseJson(JSONObject parseJson) throws JSONException {
		// Missing text keys fall back to empty strings. getInt makes mid and msid required and
		// throws JSONException when either is absent.
		setAuthor(JsonUtils.optStringOrDefault(parseJson,
				PARSE_AUTHOR_FIELD, ""));
		setMangaId(parseJson.getInt(PARSE_MANGA_ID_FIELD));
		setSourceId(parseJson.getInt(PARSE_SOURCE_ID_FIELD));
		setMangaName(JsonUtils.optStringOrDefault(parseJson,
				PARSE_MANGA_NAME_FIELD, ""));
		setThumbnailUrl(JsonUtils.optStringOrDefault(parseJson,
				PARSE_THUMBNAIL_URL_FIELD, ""));
		return this;
	}
}
