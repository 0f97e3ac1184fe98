/*
 * Holds the state of one chapter download task: the manga and chapter, page URLs and target files,
 * directory, progress counters and download pool entries. setChaptersInfo stores a list of
 * ChapterInfo entries and rebuilds a SparseIntArray that maps each chapter id to its position in
 * that list. getCurrentChapterIndex then looks up the current chapter in that map, so the list
 * should be replaced only through setChaptersInfo to keep the two in step.
 */
package com.zalsavel.mangarock.android.lib.model;

import android.util.SparseIntArray;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.DownloadItem;

public class ChapterDownloadInfo {
	private long taskId;
	private MangaChapter chapter;
	private Manga manga;
	private List<String> urls;
	private List<String> files;
	private boolean persisted;
	/**
	 * Maps chapter id to position in chaptersInfo; filled only by setChaptersInfo.
	 */
	private SparseIntArray index = new SparseIntArray();
	private List<ChapterInfo> chaptersInfo;
	private String dirName;
	private boolean downloaded;
	private int numPageDownloaded;
	private DownloadItem poolEntry;
	private Collection<DownloadItem> initialPool;

	/**
	 * The manga and the initial pool are not set here; callers assign them through their setters.
	 */
	public ChapterDownloadInfo(MangaChapter chapter, long taskId,
			List<String> urls, List<String> files, boolean persisted,
			String dirName, boolean downloaded, int numPageDownloaded,
			DownloadItem poolEntry) {
		super();
		this.setChapter(chapter);
		this.taskId = taskId;
		this.urls = urls;
		this.setFiles(files);
		this.setPersisted(persisted);
		this.dirName = dirName;
		this.downloaded = downloaded;
		this.numPageDownloaded = numPageDownloaded;
		this.poolEntry = poolEntry;
	}

	public MangaChapter getChapter() {
		return chapter;
	}

	public void setChapter(MangaChapter chapter) {
		this.chapter = chapter;
	}

	public List<String> getUrls() {
		return urls;
	}

	public void setUrls(List<String> urls) {
		this.urls = urls;
	}

	public long getTaskId() {
		return taskId;
	}

	public void setTaskId(long taskId) {
		this.taskId = taskId;
	}
	
	public boolean isPersisted() {
		return persisted;
	}

	public void setPersisted(boolean persisted) {
		this.persisted = persisted;
	}

	public List<String> getFiles() {
		return files;
	}

	public void setFiles(List<String> files) {
		this.files = files;
	}

	public Manga getManga() {
		return manga;
	}

	public void setManga(Manga manga) {
		this.manga = manga;
	}

	/**
	 * SparseIntArray.get returns 0 for an unknown id, so a chapter missing from the list reads the
	 * same as the first entry. Throws NullPointerException if chapter is null.
	 */
	public int getCurrentChapterIndex() {
		return index.get(chapter.getId());
	}

	/**
	 * Returns the live map, so changes made by the caller alter later lookups.
	 */
	public SparseIntArray getChapterIndex() {
		return index;
	}

	public List<ChapterInfo> getChaptersInfo() {
		return chaptersInfo;
	}

	public void setChaptersInfo(List<ChapterInfo> chaptersInfo) {
		// A null list is ignored, leaving the previous list and map in place.
		if (chaptersInfo != null) {
			this.chaptersInfo = chaptersInfo;
			index.clear();
			int i = 0;
			// Positions follow list order: ids 42 then 7 give 42→0 and 7→1. A repeated id keeps
			// its last position.
			for (ChapterInfo info : chaptersInfo) {
				index.put(info.chapterId, i++);
			}
		}
	}

	public String getDirName() {
		return dirName;
	}

	public void setDirName(String dirName) {
		this.dirName = dirName;
	}

	public boolean isDownloaded() {
		return downloaded;
	}

	public void setDownloaded(boolean downloaded) {
		this.downloaded = downloaded;
	}

	public int getNumPageDownloaded() {
		return numPageDownloaded;
	}

	public void setNumPageDownloaded(int numPageDownloaded) {
		this.numPageDownloaded = numPageDownloaded;
	}

	public DownloadItem getPoolEntry() {
		return poolEntry;
	}

	public void setPoolEntry(DownloadItem poolEntry) {
		this.poolEntry = poolEntry;
	}

	public Collection<DownloadItem> getInitialPool() {
		return initialPool;
	}

	public void setInitialPool(Collection<DownloadItem> initialPool) {
		this.initialPool = initialPool;
	}

	public static class ChapterInfo {
		public Set<Long> taskIds;
		public int chapterId;
		public String chapterName;
		public long currentTaskId;

		public ChapterInfo(int chapterId, String chapterName) {
			this.chapterId = chapterId;
			this.chapterName = chapterName;
			// A set, so adding the same task id twice stores it once.
			taskIds = new HashSet<Long>();
		}

		public void addTaskId(long taskId) {
			taskIds.add(taskId);
		}

		public void clearTaskIds() {
			taskIds.clear();
		}
	}
}
