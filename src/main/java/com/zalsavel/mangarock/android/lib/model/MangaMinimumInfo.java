/*
 * Lightweight manga record holding source id, manga id, name and author, converted to and from a
 * flat JSON object. toJson writes the same keys "msid", "mid", "name" and "author" that fromJson
 * reads, so a round trip keeps the values.
 */
package com.zalsavel.mangarock.android.lib.model;

import org.json.JSONException;
import org.json.JSONObject;

public class MangaMinimumInfo {
	private int mSourceId;
	
	private int mMid;
	private String mName;
	private String mAuthor;
	
	
	/**
	 * Create MangaMinimumInfo object from the JSON data, reading the
	 * "msid", "mid", "name" and "author" fields.
	 * 
	 * @param json
	 * @return MangaMinimumInfo object populated from input json
	 * @throws JSONException
	 */
	public static MangaMinimumInfo fromJson(JSONObject json) throws JSONException {
		// Uses only opt getters, so absent keys never throw: a missing number becomes 0 and a
		// missing string becomes "".
		MangaMinimumInfo info = new MangaMinimumInfo();
		info.setSourceId(json.optInt("msid"));
		info.setMandId(json.optInt("mid"));
		info.setName(json.optString("name"));
		final String author = json.optString("author");
		info.setAuthor(author);
		return info;
	}

	public JSONObject toJson() throws JSONException {
		JSONObject mangaJson = new JSONObject();
		// JSONObject.put with a null value drops the key, so a null name or author is left out
		// here and comes back as "" through fromJson.
		mangaJson.put("msid", mSourceId);
		mangaJson.put("mid", mMid);
		mangaJson.put("name", mName);
		mangaJson.put("author", mAuthor);
		return mangaJson;
	}
	
	public int getMangaId() {
		return mMid;
	}
	public void setMandId(int mid) {
		this.mMid = mid;
	}
	public String getName() {
		return mName;
	}
	public void setName(String name) {
		this.mName = name;
	}
	public String getAuthor() {
		return mAuthor;
	}
	public void setAuthor(String author) {
		this.mAuthor = author;
	}

	public int getSourceId() {
		return mSourceId;
	}

	public void setSourceId(int mSourceId) {
		this.mSourceId = mSourceId;
	}
	
}
