/*
 * Holds one reading-progress record for a manga (manga, source, chapter, page reached, read time
 * and thumbnail) and moves it between three forms: an ORMLite table row, a row of an Android
 * Cursor through fromCursor, and a JSON object through toParseJson and fromParseJson. The table
 * and cursor use the COLUMN_* names, while the JSON uses the shorter PARSE_* keys. Read time is
 * kept in milliseconds on the object and in whole seconds in JSON. save() writes the record
 * through the shared cache database only when peekInstance yields one.
 */
package com.zalsavel.mangarock.android.lib.model;

import android.database.Cursor;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.MangaDao;
import unnamed.MangaCacheDatabase;
import unnamed.Entity;
import unnamed.JsonUtils;
import unnamed.Logger;
import unnamed.ParseModel;

@DatabaseTable(tableName = "RecentManga")
public class RecentManga implements ParseModel, Entity {
    private static final Logger LOG = Logger.getInstance();
    private static final String TAG = "RecentManga";

    public static final String TABLE_NAME = "RecentManga";

    public static final String COLUMN_MANGA_ID = "_id";
    public static final String COLUMN_MANGA_NAME = "manga_name";
    public static final String COLUMN_SOURCE_ID = "source_id";
    public static final String COLUMN_CHAP_ID = "chap_id";
    public static final String COLUMN_CHAP_NAME = "chap_name";
    public static final String COLUMN_CURRENT_PAGE = "current_page";
    public static final String COLUMN_THUMBNAIL_URL = "thumbnail";
    public static final String COLUMN_READ_TIME = "read_time";

    public static final String PARSE_MANGA_ID_FIELD = "mid";
    public static final String PARSE_SOURCE_ID_FIELD = "msid";
    public static final String PARSE_CHAPTER_ID_FIELD = "cid";
    public static final String PARSE_PAGE_NUMBER_FIELD = "pageno";
    public static final String PARSE_MANGA_NAME_FIELD = "mname";
    public static final String PARSE_CHAPTER_NAME_FIELD = "cname";
    public static final String PARSE_READ_TIME_FIELD = "time";
    public static final String PARSE_THUMBNAIL_URL_FIELD = "thumbnail";

    /**
     * id = true makes the manga id the row key instead of a generated one, so the table holds at
     * most one row per manga id.
     */
    @DatabaseField(id = true, columnName = COLUMN_MANGA_ID)
    private int mangaId;

    @DatabaseField(columnName = COLUMN_MANGA_NAME)
    private String mangaName;

    @DatabaseField(columnName = COLUMN_THUMBNAIL_URL)
    private String thumbnailUrl;

    /**
     * In milliseconds here; toParseJson and fromParseJson convert to and from seconds.
     */
    @DatabaseField(columnName = COLUMN_READ_TIME)
    private long readTime;

    @DatabaseField(columnName = COLUMN_SOURCE_ID)
    private int sourceId;

    @DatabaseField(columnName = COLUMN_CHAP_ID)
    private int chapId;

    @DatabaseField(columnName = COLUMN_CHAP_NAME)
    private String chapName;

    @DatabaseField(columnName = COLUMN_CURRENT_PAGE)
    private int currentPage;

    public int getMangaId() {
        return mangaId;
    }

    public void setMangaId(int mangaId) {
        this.mangaId = mangaId;
    }

    public String getMangaName() {
        return mangaName;
    }

    public void setMangaName(String mangaName) {
        this.mangaName = mangaName;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public long getReadTime() {
        return readTime;
    }

    public void setReadTime(long readTime) {
        this.readTime = readTime;
    }

    public int getSourceId() {
        return sourceId;
    }

    public void setSourceId(int sourceId) {
        this.sourceId = sourceId;
    }

    public int getChapId() {
        return chapId;
    }

    public void setChapId(int chapId) {
        this.chapId = chapId;
    }

    public String getChapName() {
        return chapName;
    }

    public void setChapName(String chapName) {
        this.chapName = chapName;
    }

    /**
     * Each value is looked up by column name, so the cursor must already sit on a row and include
     * every COLUMN_* column. Only the current row is read, and the cursor position is left
     * unchanged.
     */
    public static RecentManga fromCursor(Cursor cursor) {
        RecentManga mangaEntity = new RecentManga();
        mangaEntity.setChapId(cursor.getInt(cursor.getColumnIndex(COLUMN_CHAP_ID)));
        mangaEntity.setChapName(cursor.getString(cursor.getColumnIndex(COLUMN_CHAP_NAME)));
        mangaEntity.setMangaId(cursor.getInt(cursor.getColumnIndex(COLUMN_MANGA_ID)));
        mangaEntity.setMangaName(cursor.getString(cursor.getColumnIndex(COLUMN_MANGA_NAME)));
        mangaEntity.setReadTime(cursor.getLong(cursor.getColumnIndex(COLUMN_READ_TIME)));
        mangaEntity.setSourceId(cursor.getInt(cursor.getColumnIndex(COLUMN_SOURCE_ID)));
        mangaEntity.setThumbnailUrl(cursor.getString(cursor.getColumnIndex(COLUMN_THUMBNAIL_URL)));
        mangaEntity.setCurrentPage(cursor.getInt(cursor.getColumnIndex(COLUMN_CURRENT_PAGE)));
        return mangaEntity;

    }

    /**
     * Returns false and writes nothing when peekInstance yields null. A true result only means the
     * record was passed to save.
     */
    public boolean save() {
        MangaDao database = (MangaDao) MangaCacheDatabase.peekInstance();
        if (database != null) {
            database.save(this);
            return true;
        }
        return false;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    @Override
    public JSONObject toParseJson() throws JSONException {
        JSONObject object = new JSONObject();
        object.put(PARSE_CHAPTER_ID_FIELD, chapId);
        object.put(PARSE_MANGA_ID_FIELD, mangaId);
        object.put(PARSE_SOURCE_ID_FIELD, sourceId);
        object.put(PARSE_MANGA_NAME_FIELD, mangaName);
        object.put(PARSE_CHAPTER_NAME_FIELD, chapName);
        object.put(PARSE_PAGE_NUMBER_FIELD, currentPage);
        // Integer division drops the sub-second part: for example, 1500123 ms is sent as 1500.
        object.put(PARSE_READ_TIME_FIELD, (long)(readTime/1000));
        object.put(PARSE_THUMBNAIL_URL_FIELD, thumbnailUrl);
        return object;
    }

    @Override
    public RecentManga fromParseJson(JSONObject jsonObject) throws JSONException {
        setChapId(jsonObject.getInt(PARSE_CHAPTER_ID_FIELD));
        setMangaId(jsonObject.getInt(PARSE_MANGA_ID_FIELD));
        setSourceId(jsonObject.getInt(PARSE_SOURCE_ID_FIELD));
        setMangaName(JsonUtils.optStringOrDefault(jsonObject, PARSE_MANGA_NAME_FIELD, ""));
        setChapName(JsonUtils.optStringOrDefault(jsonObject, PARSE_CHAPTER_NAME_FIELD, ""));
        setCurrentPage(jsonObject.getInt(PARSE_PAGE_NUMBER_FIELD));
        // Converts seconds back to milliseconds, so a round trip loses the sub-second part:
        // 1500123 ms comes back as 1500000.
        setReadTime((long)jsonObject.getLong(PARSE_READ_TIME_FIELD) * 1000);
        setThumbnailUrl(JsonUtils.optStringOrDefault(jsonObject, PARSE_THUMBNAIL_URL_FIELD, ""));
        return this;
    }

    /**
     * Two records match when the manga id, chapter id and current page agree; source, names,
     * thumbnail and read time are not compared. The parameter type is RecentManga, so this method
     * is chosen only for arguments of that static type, and a null argument throws.
     */
    public boolean equals(RecentManga recentManga) {
        return this.mangaId == recentManga.getMangaId() && this.chapId == recentManga.getChapId() && this.currentPage == recentManga.getCurrentPage();
    }
}
