/*
 * Describes one manga title and maps it to the Manga table through ORMLite, with the source stored
 * as a foreign key that ORMLite refreshes on load. fromJson fills it from a JSON object, including
 * nested chapters linked back to this manga and category ids packed into one string; toJson emits
 * just id, name and author. fromCursor and toContentValues give a hand-written path to and from
 * SQLite rows, and each covers a different subset of the annotated columns. The favorite, the
 * chapter list, the category list and the status text live only in memory.
 */
package com.zalsavel.mangarock.android.lib.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Entity;
import unnamed.JsonConvertible;
import unnamed.JsonUtils;

@DatabaseTable(tableName = Manga.TABLE_NAME)
public class Manga implements Entity, JsonConvertible {
	public static final String TABLE_NAME = "Manga";
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_AUTHOR = "author";
	public static final String COLUMN_DESCRIPTION = "description";
	public static final String COLUMN_NAME = "name";
	public static final String COLUMN_CATEGORIES = "categories";
	public static final String COLUMN_STATUS = "status";
	public static final String COLUMN_REMOVED = "removed";
	public static final String COLUMN_SOURCE_ID = "source_id";
	public static final String COLUMN_THUMBNAIL_URL = "thumbnailUrl";
	public static final String COLUMN_LAST_UPDATE = "lastUpdate";
	public static final String COLUMN_LAST_VIEW = "last_view";
	public static final String COLUMN_RANK = "rank";
	public static final String COLUMN_DIRECTION = "direction";
	public static final String COLUMN_TOTAL_CHAPTERS = "totalChapters";

	public static final String STATUS_REMOVED = "removed";
	public static final String STATUS_NEW = "new";
	
	@DatabaseField(columnName = COLUMN_ID, id = true)
	private int id;
	@DatabaseField(columnName = COLUMN_AUTHOR, index = true)
	private String author;
	@DatabaseField(columnName = COLUMN_SOURCE_ID, foreign = true, foreignAutoRefresh = true, index = true)
	private MangaSource source;
	@DatabaseField(columnName = COLUMN_NAME, index = true)
	private String name;
	/**
	 * The "status" column holds this completed flag. toContentValues writes it as 1 or 0, and
	 * fromCursor reads any value above 0 as true. The String status field is not stored.
	 */
	@DatabaseField(columnName = COLUMN_STATUS)
	private boolean completed;
	@DatabaseField(columnName = COLUMN_REMOVED)
	private boolean removed;
	@DatabaseField(columnName = COLUMN_RANK)
	private int rank;
	@DatabaseField(columnName = COLUMN_LAST_UPDATE)
	private long lastUpdate;
	@DatabaseField(columnName = COLUMN_LAST_VIEW)
	private long lastViewed;
	@DatabaseField(columnName = COLUMN_TOTAL_CHAPTERS)
	private int totalChapters;
	@DatabaseField(columnName = COLUMN_DESCRIPTION)
	private String description;
	@DatabaseField(columnName = COLUMN_THUMBNAIL_URL)
	private String thumbnailUrl;
	/**
	 * Defaults to 1 for new objects, but fromJson sets it to 0 when the JSON lacks "direction".
	 */
	@DatabaseField(columnName = COLUMN_DIRECTION)
	private int direction = 1;
	/**
	 * Category ids, each wrapped in dots, as built by fromJson.
	 */
	@DatabaseField(columnName = COLUMN_CATEGORIES)
	private String categoryIds;

	/**
	 * Not a database field; callers set it, and isFavorite only checks it for null.
	 */
	private Favorite mFavorite;

	@Deprecated
	private List<MangaCategoryMap> categories;
	private String categoriesStr;
	@Deprecated
	private List<MangaChapter> chapters;
	private String status;

	@Deprecated
	private long syncingLastUpdate;

	@Override
	public Manga fromJson(JSONObject object) throws JSONException {
		// The id is optional in the JSON, and when absent the current id is kept. The name is
		// required, and getString throws if it is missing.
		if (object.has("mid")) {
			setId(object.getInt("mid"));
		}
		setName(object.getString("name"));
		setAuthor(JsonUtils.optStringOrNull(object, "author"));
		setCompleted(object.optBoolean("completed"));
		setRank(object.optInt("rank"));
		setTotalChapters(object.optInt("total_chapters"));
		setLastUpdate(object.optLong("last_update"));
		setDescription(JsonUtils.optStringOrNull(object, "description"));
		setDirection(object.optInt("direction"));
		// An absent status becomes "no update".
		setStatus(object.optString("status", "no update"));
		// Only the integer 1 marks the manga removed; 0, 2 or a missing key all give false.
		setRemoved(object.optInt("removed", 0) == 1);

		// Each id is wrapped in dots on both sides, so ["3","12"] becomes ".3..12." and every id
		// is enclosed by its own delimiters. Without the array, categoryIds keeps its previous
		// value.
		JSONArray jsonArray = object.optJSONArray("categories");
		if (jsonArray != null) {
			StringBuilder builder = new StringBuilder();
			for (int i = 0; i < jsonArray.length(); i++) {
				String categoryId = jsonArray.getString(i);
				builder.append(".").append(categoryId).append(".");
			}
			categoryIds = builder.toString();
		}

		jsonArray = object.optJSONArray("chapters");
		if (jsonArray != null) {
			List<MangaChapter> chapters = new ArrayList<MangaChapter>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject o = jsonArray.getJSONObject(i);
				// Each chapter is linked back to this manga before it is added, and the new list
				// replaces any previous one.
				MangaChapter chapter = new MangaChapter().fromJson(o);
				chapter.setManga(this);
				chapters.add(chapter);
			}
			setChapters(chapters);
		}
		return this;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		// Returns the name, which is null until set.
		return name;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public boolean isCompleted() {
		return completed;
	}

	public void setCompleted(boolean completed) {
		this.completed = completed;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}

	@Deprecated
	public List<MangaCategoryMap> getCategories() {
		return categories;
	}

	@Deprecated
	public void setCategories(List<MangaCategoryMap> categories) {
		this.categories = categories;
	}

	public List<MangaChapter> getChapters() {
		return chapters;
	}

	public void setChapters(List<MangaChapter> chapters) {
		this.chapters = chapters;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public JSONObject toJson() throws JSONException {
		JSONObject manga = new JSONObject();
		manga.put("mid", id);
		manga.put("name", name);
		manga.put("author", author);
		return manga;
	}

	/**
	 * Reads id, name, author, completed flag, rank, total chapters, both timestamps and
	 * description, without checking any column index for -1. Thumbnail, source, direction, removed
	 * and category ids are left as they were, and the deprecated category list is cleared.
	 */
	public Manga fromCursor(Cursor c) {
		int idx = c.getColumnIndex(COLUMN_ID);
		setId(c.getInt(idx));
		idx = c.getColumnIndex(COLUMN_NAME);
		setName(c.getString(idx));
		idx = c.getColumnIndex(COLUMN_AUTHOR);
		setAuthor(c.getString(idx));
		idx = c.getColumnIndex(COLUMN_STATUS);
		setCompleted(c.getInt(idx) > 0);
		idx = c.getColumnIndex(COLUMN_RANK);
		setRank(c.getInt(idx));
		idx = c.getColumnIndex(COLUMN_TOTAL_CHAPTERS);
		setTotalChapters(c.getInt(idx));
		idx = c.getColumnIndex(COLUMN_LAST_UPDATE);
		setLastUpdate(c.getLong(idx));
		idx = c.getColumnIndex(COLUMN_LAST_VIEW);
		setLastViewed(c.getLong(idx));
		idx = c.getColumnIndex(COLUMN_DESCRIPTION);
		setDescription(c.getString(idx));
		setCategories(null);
		return this;
	}

	public int getTotalChapters() {
		return totalChapters;
	}

	public void setTotalChapters(int totalChapters) {
		this.totalChapters = totalChapters;
	}

	public long getLastUpdate() {
		return lastUpdate;
	}

	public void setLastUpdate(long lastUpdate) {
		this.lastUpdate = lastUpdate;
	}

	public int getDirection() {
		return direction;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public MangaSource getSource() {
		return source;
	}

	public void setSource(MangaSource source) {
		this.source = source;
	}

	public void addChapter(MangaChapter chapter) {
		// The list is created on first use, so this works even when no chapters were ever set.
		if (chapters == null) {
			chapters = new ArrayList<MangaChapter>();
		}
		chapters.add(chapter);
	}

	public String getCategoriesStr() {
		return categoriesStr;
	}

	public void setCategoriesStr(String categoriesStr) {
		this.categoriesStr = categoriesStr;
	}

	public String getCategoryIds() {
		return categoryIds;
	}

	public void setCategoryIds(String categoryIds) {
		this.categoryIds = categoryIds;
	}

	@Deprecated
	public long getSyncingLastUpdate() {
		return syncingLastUpdate;
	}

	@Deprecated
	public void setSyncingLastUpdate(long syncingLastUpdate) {
		this.syncingLastUpdate = syncingLastUpdate;
	}

	public long getLastViewed() {
		return lastViewed;
	}

	public void setLastViewed(long lastViewed) {
		this.lastViewed = lastViewed;
	}

	public Favorite getFavorite() {
		return mFavorite;
	}

	public boolean isFavorite() {
		return mFavorite != null;
	}

	public void setFavorite(Favorite favorite) {
		mFavorite = favorite;
	}

	/**
	 * Builds a row for a hand-written insert or update. source must be non-null, since its id is
	 * read unconditionally. The removed flag and category ids are not included, and status carries
	 * the completed flag as 1 or 0.
	 */
	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		values.put(COLUMN_ID, id);
		values.put(COLUMN_AUTHOR, author);
		values.put(COLUMN_THUMBNAIL_URL, thumbnailUrl);
		values.put(COLUMN_SOURCE_ID, source.getId());
		values.put(COLUMN_DESCRIPTION, description);
		values.put(COLUMN_NAME, name);
		values.put(COLUMN_LAST_UPDATE, lastUpdate);
		values.put(COLUMN_LAST_VIEW, lastViewed);
		values.put(COLUMN_DIRECTION, direction);
		values.put(COLUMN_RANK, rank);
		values.put(COLUMN_STATUS, completed ? 1 : 0);
		values.put(COLUMN_TOTAL_CHAPTERS, totalChapters);
		return values;
	}

	public String getTableName() {
		return TABLE_NAME;
	}

	public boolean isRemoved() {
		return removed;
	}

	public void setRemoved(boolean removed) {
		this.removed = removed;
	}
}
