/*
 * Plain holder for the outcome of one sync: the manga list, a timestamp and a flag for an
 * unavailable source. Nothing is derived, so the fields stay null, 0 and false until set.
 */
package com.zalsavel.mangarock.android.lib.model;

import java.util.List;

public class MangaSyncResult {
	private List<Manga> mangas;
	
	private long timestamp;
	
	private boolean isSourceNotAvailable;

	public List<Manga> getMangas() {
		return mangas;
	}

	public void setMangas(List<Manga> mangas) {
		this.mangas = mangas;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public boolean isSourceNotAvailable() {
		return isSourceNotAvailable;
	}

	public void setSourceNotAvailable(boolean isSourceNotAvailable) {
		this.isSourceNotAvailable = isSourceNotAvailable;
	}
	
}
