/*
 * ORMLite entity for one manga source, filled from server JSON by populateFromJson. Besides the
 * scalar columns, that method rebuilds in-memory lists of categories and of category-to-source
 * mappings, and a list of request headers. Those lists and mangas carry no @DatabaseField, so they
 * are not columns of this table. The JSON array of error-page hashes is flattened into one
 * comma-joined string column. fromJson only hands off to populateFromJson.
 */
package com.zalsavel.mangarock.android.lib.model;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Entity;
import unnamed.JsonConvertible;
import unnamed.JsonUtils;
import unnamed.SourceCategory;

@DatabaseTable(tableName = MangaSource.TABLE_NAME)
public class MangaSource implements Entity, JsonConvertible {
	
	public static final String TABLE_NAME = "MangaSource";

	@DatabaseField
	private String country;
	
	@DatabaseField(columnName=COLUMN_SOURCE_NAME)
	private String sourceName;
	
	@DatabaseField
	private String description;
	
	@DatabaseField
	private String url;
	
	@DatabaseField
	private String language;
	
	@DatabaseField
	private String abbr;
	
	@DatabaseField
	private MangaSourceStatus status;
	
	@DatabaseField(columnName=COLUMN_LAST_UPDATE)
	private long lastUpdate;
	
	@DatabaseField(columnName=COLUMN_ERROR_PAGE_HASHES)
	private String errorPageHashes;
	
	/**
	 * Not a column; populateFromJson replaces it only when the JSON has a "headers" object,
	 * otherwise it keeps its previous value, which is null on a new instance.
	 */
	private List<SourceHeader> headers;
	
	private List<Manga> mangas;
	private List<MangaCategory> categories;
	private List<SourceCategory> categoryMap;
	
	/**
	 * Primary key, filled from "msid" by populateFromJson.
	 */
	@DatabaseField(columnName=COLUMN_ID, id = true)
	private int id;
	
	@DatabaseField(columnName=COLUMN_LAST_VIEW)
	private long lastViewed;
	
	@DatabaseField(columnName=COLUMN_USER_SELECTED)
	private boolean userSelected;
	
	@DatabaseField(columnName=COLUMN_IS_COMPLETE)
	private boolean isComplete;
	
	@DatabaseField
	private long lastLocalSynced;
	
	@DatabaseField(columnName=COLUMN_RECOMMENDED)
	private boolean recommended;
	
	@DatabaseField(columnName=COLUMN_LAST_SELECTED)
	private long lastSelected;
	
	public long getLastViewed() {
		return lastViewed;
	}

	public void setLastViewed(long lastViewed) {
		this.lastViewed = lastViewed;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public JSONObject toJson() throws JSONException {
		return null;
	}

	public MangaSource populateFromJson(JSONObject json) throws JSONException {
		// "msid" becomes 0 when missing, but "name" is required: getString throws JSONException
		// and stops parsing with the id already set.
		setId(json.optInt("msid"));
		setSourceName(json.getString("name"));
		setLanguage(JsonUtils.optStringOrNull(json, "language"));
		setUrl(JsonUtils.optStringOrNull(json, "url"));
		setDescription(JsonUtils.optStringOrNull(json, "description"));
		setAbbr(JsonUtils.optStringOrNull(json, "abbr"));
		// A missing status reaches parse as null; no value matches it, so the source ends up
		// DISABLED.
		setStatus(MangaSourceStatus.parse(JsonUtils.optStringOrNull(json, "status")));
		final long lastUpdate = json.optLong("last_update");
		setLastUpdate(lastUpdate);
		setRecommended(json.optBoolean("recommended"));
		// A missing array leaves the stored hashes unchanged; an empty array sets "". For
		// ["a","b"] the loop builds "a,b," and the last comma is removed, giving "a,b".
		final JSONArray errorPageHashes = json.optJSONArray("errorPageHashes");
		if (errorPageHashes != null) {
			StringBuilder hashes = new StringBuilder();
			for (int i = 0; i < errorPageHashes.length(); i++) {
				hashes.append(errorPageHashes.getString(i)).append(",");
			}
			if (hashes.length() > 0) {
				hashes.deleteCharAt(hashes.length() - 1);
			}
			setErrorPageHashes(hashes.toString());
		}
		final JSONObject categoriesJson = json.optJSONObject("categories");
		// Both lists are replaced on every call, so without a "categories" object they end up
		// empty, not null, and old entries are dropped.
		categories = new ArrayList<MangaCategory>();
		categoryMap = new ArrayList<SourceCategory>();
		if (categoriesJson != null) {
			for (Iterator<String> iter = categoriesJson.keys(); iter.hasNext();) {
			    String key = iter.next();
			    String value = categoriesJson.optString(key);
			    // Empty values are skipped. Each key must be a decimal integer, or
			    // Integer.parseInt throws NumberFormatException, which is not a JSONException. For
			    // {"5":"Action"} this adds category 5 named "Action" and a mapping from this
			    // source to 5.
			    if (!TextUtils.isEmpty(value)) {
			    	MangaCategory category = new MangaCategory();
			    	category.setId(Integer.parseInt(key));
			    	category.setName(value);
			    	categories.add(category);
			    	
			    	// The mapping receives this source object itself, after its id and name have
			    	// been set above.
			    	SourceCategory mapping = new SourceCategory(this, category.getId());
			    	mapping.setCategoryName(category.getName());
			    	categoryMap.add(mapping);
			    }
			}
		}
		
		final JSONObject headersJson = json.optJSONObject("headers");
		// Each header name and value becomes a SourceHeader tied to this source; a missing value
		// makes getString throw. Key iteration order is not guaranteed, so the list may not follow
		// the JSON text.
		if (headersJson != null) {
			headers = new ArrayList<SourceHeader>();
		    for (Iterator<String> iter = headersJson.keys(); iter.hasNext();) {
			    String key = iter.next();
			    String value = headersJson.getString(key);
			    SourceHeader header = new SourceHeader(this, key, value);
			    headers.add(header);
		    }
		}
		return this;
	}

	@Override
	public MangaSource fromJson(JSONObject json) throws JSONException {
		return populateFromJson(json);
	}
	
	public List<Manga> getMangas() {
		return mangas;
	}

	public void setMangas(List<Manga> mangas) {
		this.mangas = mangas;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getSourceName() {
		return sourceName;
	}

	public void setSourceName(String sourceName) {
		this.sourceName = sourceName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getAbbr() {
		return abbr;
	}

	public void setAbbr(String abbr) {
		this.abbr = abbr;
	}

	public MangaSourceStatus getStatus() {
		return status;
	}

	public void setStatus(MangaSourceStatus status) {
		this.status = status;
	}

	public List<MangaCategory> getCategories() {
		return categories;
	}

	public void setCategories(List<MangaCategory> categories) {
		this.categories = categories;
	}

	public long getLastUpdate() {
		return lastUpdate;
	}

	public void setLastUpdate(long lastUpdate) {
		this.lastUpdate = lastUpdate;
	}

	public boolean isUserSelected() {
		return userSelected;
	}

	public void setUserSelected(boolean userSelected) {
		this.userSelected = userSelected;
	}

	public List<SourceCategory> getCategoryMap() {
		return categoryMap;
	}

	public void setCategoryMap(List<SourceCategory> categoryMap) {
		this.categoryMap = categoryMap;
	}

	public List<SourceHeader> getHeaders() {
		return headers;
	}

	public void setHeaders(List<SourceHeader> headers) {
		this.headers = headers;
	}

	public long getLastLocalSynced() {
		return lastLocalSynced;
	}

	public void setLastLocalSynced(long lastSynced) {
		this.lastLocalSynced = lastSynced;
	}

	public boolean isComplete() {
		return isComplete;
	}

	public void setComplete(boolean isComplete) {
		this.isComplete = isComplete;
	}

	/**
	 * Column names used by the annotations above; COLUMN_ABBR equals the default column name of
	 * the abbr field.
	 */
	public static final String COLUMN_ID = "id";
	public static final String COLUMN_LAST_VIEW = "last_view";
	public static final String COLUMN_USER_SELECTED = "selected";
	public static final String COLUMN_IS_COMPLETE = "is_complete";
	public static final String COLUMN_LAST_SELECTED = "last_selected";
	public static final String COLUMN_LAST_UPDATE = "lastUpdate";
	public static final String COLUMN_SOURCE_NAME = "sourceName";
	public static final String COLUMN_RECOMMENDED = "recommended";
	public static final String COLUMN_ERROR_PAGE_HASHES = "error_page_hashes";
	public static final String COLUMN_ABBR = "abbr";

	public long getLastSelected() {
		return lastSelected;
	}

	public void setLastSelected(long lastSelected) {
		this.lastSelected = lastSelected;
	}

	public boolean isRecommended() {
		return recommended;
	}

	public void setRecommended(boolean recommended) {
		this.recommended = recommended;
	}

	public String getErrorPageHashes() {
		return errorPageHashes;
	}

	public void setErrorPageHashes(String errorPageHashes) {
		this.errorPageHashes = errorPageHashes;
	}
	
}
