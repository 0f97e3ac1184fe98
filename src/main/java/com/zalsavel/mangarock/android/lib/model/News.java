/*
 * Notification message converted to and from nested JSON: "pid" at the top, action and type under
 * "data", body and title under "alert", and the read flag under "local". fromJson needs every key
 * except "local" and throws JSONException if one is missing. toJson always writes "local", so a
 * stored copy keeps its read state, and mergeLocalFields copies only that flag from another
 * instance.
 */
package com.zalsavel.mangarock.android.lib.model;

import org.json.JSONException;
import org.json.JSONObject;

public class News {
	protected String mId;
	protected String mTitle;
	protected String mAction;
	protected boolean mIsRead;
	protected String mType;
	protected String mBody;
	
	public News fromJson(JSONObject json) throws JSONException {
		setId(json.getString("pid"));
		JSONObject data = json.getJSONObject("data");
		setAction(data.getString("action"));
		setType(data.getString("type"));
		JSONObject alert = json.getJSONObject("alert");
		setBody(alert.getString("body"));
		setTitle(alert.getString("title"));

		// Without a "local" object the read flag keeps its current value instead of being reset.
		if (json.has("local")) {
			JSONObject local = json.getJSONObject("local");
			setIsRead(local.optBoolean("isRead"));
		}
		return this;
	}

	public JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("pid", getId());
		JSONObject data = new JSONObject();
		data.put("action", getAction());
		data.put("type", getType());
		json.put("data", data);
		JSONObject alert = new JSONObject();
		alert.put("body", getBody());
		alert.put("title", getTitle());
		json.put("alert", alert);
		
		JSONObject local = new JSONObject();
		local.put("isRead", isRead());
		json.put("local", local);
		return json;
	}
	
	/**
	 * clone must not be null; only the read flag is taken from it.
	 */
	public void mergeLocalFields(News clone) {
		this.setIsRead(clone.isRead());
	}
	
	public String getId() {
		return mId;
	}

	public void setId(String id) {
		this.mId = id;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		this.mTitle = title;
	}

	public String getAction() {
		return mAction;
	}

	public void setAction(String action) {
		this.mAction = action;
	}

	public boolean isRead() {
		return mIsRead;
	}

	public void setIsRead(boolean isRead) {
		this.mIsRead = isRead;
	}

	public String getType() {
		return mType;
	}

	public void setType(String type) {
		this.mType = type;
	}

	public String getBody() {
		return mBody;
	}

	public void setBody(String body) {
		this.mBody = body;
	}


}
