/*
 * Converts announcement messages between JSON and fields inherited from News. fromJson reads a
 * nested "payload" that arrives as a JSON string rather than an object, and toJson writes it back
 * as a string, so the output of toJson can be fed back into fromJson. The overriding accessors
 * read and write the inherited fields directly, while the start date, end date and new flag are
 * held in this class.
 */
package com.zalsavel.mangarock.android.lib.model;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.HumanDate;

public class Announcement extends News {
	private boolean mIsNew;
	private Date mStartDate;
	private Date mEndDate;

	@Override
	public Announcement fromJson(JSONObject object) throws JSONException {
		// The payload value is itself JSON text, so it is parsed into a second object. Id, action,
		// type, body and title all come from it, and any missing key there throws JSONException.
		JSONObject payload = new JSONObject(object.getString("payload"));
		setId(payload.getString("pid"));

		JSONObject data = payload.getJSONObject("data");
		setAction(data.getString("action"));
		setType(data.getString("type"));

		JSONObject alert = payload.getJSONObject("alert");
		setBody(alert.getString("body"));
		setTitle(alert.getString("title"));

		// The "local" block is optional; without it the read flag keeps its prior value.
		if (object.has("local")) {
			JSONObject local = object.getJSONObject("local");
			setIsRead(local.optBoolean("isRead"));
		}

		// Both dates are required keys; getString throws when either is absent.
		setStartDate(HumanDate.parseIsoDateTime(object.getString("startDate")));
		setEndDate(HumanDate.parseIsoDateTime(object.getString("endDate")));
		// optBoolean yields false when "isNew" is missing.
		setIsNew(object.optBoolean("isNew"));
		return this;
	}

	@Override
	public JSONObject toJson() throws JSONException {
		JSONObject object = new JSONObject();
		object.put("isNew", isNew());
		object.put("startDate",
				HumanDate.formatIsoDateTime(getStartDate()));
		object.put("endDate",
				HumanDate.formatIsoDateTime(getEndDate()));

		JSONObject payload = new JSONObject();
		payload.put("pid", getId());

		JSONObject data = new JSONObject();
		data.put("action", getAction());
		data.put("type", getType());
		payload.put("data", data);

		JSONObject alert = new JSONObject();
		alert.put("body", getBody());
		alert.put("title", getTitle());
		payload.put("alert", alert);

		// Stored as a string so that fromJson can parse it back.
		object.put("payload", payload.toString());

		JSONObject local = new JSONObject();
		local.put("isRead", isRead());
		object.put("local", local);

		return object;
	}

	@Override
	public String getId() {
		return mId;
	}

	@Override
	public void setId(String id) {
		this.mId = id;
	}

	@Override
	public String getTitle() {
		return mTitle;
	}

	@Override
	public void setTitle(String title) {
		this.mTitle = title;
	}

	@Override
	public String getAction() {
		return mAction;
	}

	@Override
	public void setAction(String action) {
		this.mAction = action;
	}

	public Date getStartDate() {
		return mStartDate;
	}

	public void setStartDate(Date startDate) {
		this.mStartDate = startDate;
	}

	public Date getEndDate() {
		return mEndDate;
	}

	public void setEndDate(Date endDate) {
		this.mEndDate = endDate;
	}

	public boolean isNew() {
		return mIsNew;
	}

	public void setIsNew(boolean isNew) {
		this.mIsNew = isNew;
	}

	@Override
	public boolean isRead() {
		return mIsRead;
	}

	@Override
	public void setIsRead(boolean isRead) {
		this.mIsRead = isRead;
	}

	@Override
	public String getType() {
		return mType;
	}

	@Override
	public void setType(String type) {
		this.mType = type;
	}

	@Override
	public String getBody() {
		return mBody;
	}

	@Override
	public void setBody(String body) {
		this.mBody = body;
	}
}
