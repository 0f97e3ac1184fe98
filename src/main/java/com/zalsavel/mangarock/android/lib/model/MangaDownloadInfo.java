/*
 * ORMLite row kept per downloaded manga, holding its display name, thumbnail URL, chapter total
 * and last-read time. The public fields are set directly or through the four-argument constructor.
 * lastRead is reachable only through its accessors and is not set by the constructor, so it stays
 * 0 until setLastRead is called.
 */
package com.zalsavel.mangarock.android.lib.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import unnamed.Entity;

@DatabaseTable(tableName = MangaDownloadInfo.TABLE_NAME)
public class MangaDownloadInfo implements Entity {
	
	public static final String TABLE_NAME = "MangaDownloadInfo";
	
	/**
	 * The manga id is the primary key, so there is at most one row per manga and saving another
	 * object with the same id targets that row.
	 */
	@DatabaseField(columnName=COLUMN_MANGA_ID, id=true)
	public int mangaId;
	
	@DatabaseField(columnName=COLUMN_MANGA_NAME)
	public String mangaName;
	
	@DatabaseField(columnName=COLUMN_THUMBNAIL_URL)
	public String thumbnailUrl;
	
	@DatabaseField(columnName=COLUMN_TOTAL_CHAPTERS)
	public int totalChapters;
	
	@DatabaseField(columnName=COLUMN_LAST_READ)
	private long lastRead;
	
	public MangaDownloadInfo(int mangaId, String mangaName,
			String thumbnailUrl, int totalChapters) {
		super();
		this.mangaId = mangaId;
		this.mangaName = mangaName;
		this.thumbnailUrl = thumbnailUrl;
		this.totalChapters = totalChapters;
	}

	/**
	 * No-argument constructor so ORMLite can create instances for the rows it reads.
	 */
	public MangaDownloadInfo() {};
	
	public long getLastRead() {
		return lastRead;
	}

	public void setLastRead(long lastRead) {
		this.lastRead = lastRead;
	}

	public static final String COLUMN_MANGA_ID = "manga_id";
	public static final String COLUMN_MANGA_NAME = "manga_name";
	public static final String COLUMN_TOTAL_CHAPTERS = "total_chapters";
	public static final String COLUMN_LAST_READ = "last_read";
	public static final String COLUMN_THUMBNAIL_URL = "thumbnailUrl";
	
}
