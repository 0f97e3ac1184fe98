/*
 * Collects the manga found in one source during a search across sources, under that source's name
 * and id. The list starts empty and addManga appends in call order.
 */
package com.zalsavel.mangarock.android.lib.model;

import java.util.ArrayList;
import java.util.List;

public class MangaCrossSearchResult {

	private String mSourceName;
	private int mSourceID;
	private List<MangaMinimumInfo> mMangas;
	public MangaCrossSearchResult(String sourceName, int sourceId) {
		super();
		this.mSourceName = sourceName;
		this.mSourceID = sourceId;
		this.mMangas = new ArrayList<MangaMinimumInfo>();
	}
	
	public void addManga(MangaMinimumInfo manga) {
		mMangas.add(manga);
	}
	
	public int getMangaCount() {
		return mMangas.size();
	}
	
	public String getSourceName() {
		return mSourceName;
	}
	public void setSourceName(String sourceName) {
		this.mSourceName = sourceName;
	}
	/**
	 * The index must lie between 0 and getMangaCount() - 1, or the list throws
	 * IndexOutOfBoundsException.
	 */
	public MangaMinimumInfo getManga(int index) {
		return mMangas.get(index);
	}

	/**
	 * Returns the live list, so a caller's changes show up in getMangaCount and getManga.
	 */
	public List<MangaMinimumInfo> getMangas() {
		return mMangas;
	}
	
	public int getSourceID() {
		return mSourceID;
	}
	public static final int ID_INDEX = 0;
	public static final int STATUS_INDEX = 1;
	public static final int RANK_INDEX = 2;
	public static final int TITLE_INDEX = 3;
	public static final int AUTHOR_INDEX = 4;
}
