/*
 * ORMLite entity recording, per manga, the last update time, the source id and the ids of updated
 * chapters. The chapter ids are kept twice: as the chapterIds list in memory and as the
 * comma-joined cids column. populateFromJson fills both, and getChapterIds rebuilds the list from
 * cids after a database load. toJson reads the list through getChapterIds, so it also works on
 * loaded rows.
 */
package com.zalsavel.mangarock.android.lib.model;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Entity;
import unnamed.JsonConvertible;

@DatabaseTable(tableName = MangaUpdateInfo.TABLE_NAME)
public class MangaUpdateInfo implements Entity, JsonConvertible {

	public static final String TABLE_NAME = "MangaUpdate";
	
	/**
	 * The manga id is the primary key, so there is one update row per manga.
	 */
	@DatabaseField(columnName=COLUMN_ID, id= true)
	private int mangaId;
	
	@DatabaseField(columnName=COLUMN_TIME)
	private long lastUpdate;
	
	/**
	 * Not a column; only cids is stored. setChapterIds changes this list alone and leaves cids as
	 * it was.
	 */
	private List<Integer> chapterIds;
	
	@DatabaseField(columnName=COLUMN_CIDS)
	private String cids;
	
	@DatabaseField(columnName=COLUMN_SOURCE_ID)
	private int sourceId;
	
	/**
	 * Reads the ids through getChapterIds, so after a database load the list is rebuilt from
	 * cids. When there are no chapter ids, an empty array is written.
	 */
	public JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("mid", mangaId);
		json.put("time", lastUpdate);
		JSONArray array = new JSONArray();
		List<Integer> ids = getChapterIds();
		if (ids != null) {
			for (Integer i : ids) {
				array.put(i.intValue());
			}
		}
		json.put("cids", array);
		return json;
	}

	public MangaUpdateInfo populateFromJson(JSONObject json) throws JSONException {
		// sourceId is not read here and not written by toJson, so it must be set separately.
		setMangaId(json.optInt("mid"));
		setLastUpdate(json.optLong("time"));
		JSONArray cids = json.optJSONArray("cids");
		if (cids != null) {
			chapterIds = new ArrayList<Integer>();
			StringBuilder c = new StringBuilder();
			for (int i = 0; i < cids.length(); i++) {
				Integer chapterId = null;
				// Elements that are not integers are skipped through the caught exception; for
				// [12,"x",15] the list becomes [12,15] and cids "12,15".
				try{
				 chapterId = cids.getInt(i);
				 chapterIds.add(chapterId);
				 c.append(chapterId).append(",");
				} catch (JSONException e) {
				}
			}
			if (c.length() > 0) {
				c.deleteCharAt(c.length() - 1);
				this.cids = c.toString();
			} else {
				chapterIds = null;
				this.cids = "";
			}
		} else {
			this.chapterIds = null;
			this.cids = "";
		}
		return this;
	}

	@Override
	public MangaUpdateInfo fromJson(JSONObject json) throws JSONException {
		return populateFromJson(json);
	}

	public int getMangaId() {
		return mangaId;
	}

	public void setMangaId(int mangaId) {
		this.mangaId = mangaId;
	}

	public long getLastUpdate() {
		return lastUpdate;
	}

	public void setLastUpdate(long lastUpdate) {
		this.lastUpdate = lastUpdate;
	}

	public List<Integer> getChapterIds() {
		// Rebuilds only when the list is null and cids has text; "12,15" gives [12,15]. A piece
		// that is not a number makes Integer.valueOf throw NumberFormatException.
		if (chapterIds == null && !TextUtils.isEmpty(cids)) {
			String[] cidsArr = cids.split(",");
			if (cidsArr != null) {
				chapterIds = new ArrayList<Integer>();
				for (String cid : cidsArr) {
					chapterIds.add(Integer.valueOf(cid));
				}
			}
		}
		return chapterIds;
	}

	public void setChapterIds(List<Integer> chapterIds) {
		this.chapterIds = chapterIds;
	}

	public int getSourceId() {
		return sourceId;
	}

	public void setSourceId(int sourceId) {
		this.sourceId = sourceId;
	}

	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_TIME = "time";
	public static final String COLUMN_CIDS = "cids";
	public static final String COLUMN_SOURCE_ID = "source_id";
}
