/*
 * Source status with lowercase wire strings. parse ignores case and falls back to DISABLED for
 * unknown or null input, and toString returns the wire string, so parse(s.toString()) gives s
 * back.
 */
package com.zalsavel.mangarock.android.lib.model;

public enum MangaSourceStatus {
	ENABLED("enable"), DISABLED("disable"), REMOVED("remove");
	private String mValue;
	private MangaSourceStatus(String value) {
		this.mValue = value;
	}
	public String getValue() {
		return mValue;
	}
	
	public static MangaSourceStatus parse(String status) {
		for (MangaSourceStatus s : MangaSourceStatus.values()) {
			if (s.getValue().equalsIgnoreCase(status)) {
				return s;
			}
		}
		return MangaSourceStatus.DISABLED;
	}

	@Override
	public String toString() {
		return getValue();
	}
}
