/*
 * Holds one chapter's metadata and content lists as a Serializable value object. The id, title,
 * url and sourceId are fixed at construction, while pages, page count, timestamp, page offset,
 * reader mode and the downloaded flag can be changed through setters.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChapterData implements Serializable {
    /**
     * Starts empty so the constructor's addImages call can append to it; setPages, by contrast,
     * replaces the pages list outright.
     */
    private List<String> pages = new ArrayList<>();
    private List<String> images = new ArrayList<>();
    private int pageCount;
    private long timestamp;
    private int pageOffset;
    private int chapterId;
    private int readerMode;
    private String title;
    private String url;
    private boolean downloaded;
    private int sourceId;

    /**
     * Pages are stored by reference, while images are appended one by one into this object's own
     * list. Later changes to the caller's pages list therefore show up here, but changes to its
     * images list do not.
     */
    public ChapterData(int chapterId, String title, String url, List<String> pages, List<String> images, int pageCount, long timestamp, int pageOffset, int readerMode, boolean downloaded, int sourceId) {
        this.setPages(pages);
        this.addImages(images);
        this.setPageCount(pageCount);
        this.setTimestamp(timestamp);
        this.setPageOffset(pageOffset);
        this.chapterId = chapterId;
        this.title = title;
        this.url = url;
        this.setReaderMode(readerMode);
        this.setDownloaded(downloaded);
        this.sourceId = sourceId;
    }

    public List<String> getPages() {
        // Returns the live list, so edits made by the caller change this chapter's pages.
        return pages;
    }

    public void setPages(List<String> pages) {
        this.pages = pages;
    }

    public List<String> getImages() {
        return images;
    }

    /**
     * Appends rather than replaces, so calling it twice keeps both batches, duplicates included. A
     * null list throws NullPointerException in the for-each loop.
     */
    public void addImages(List<String> newImages) {
        for (String newImage : newImages) {
            images.add(newImage);
        }
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getPageOffset() {
        return pageOffset;
    }

    public void setPageOffset(int pageOffset) {
        this.pageOffset = pageOffset;
    }

    public int getChapterId() {
        return chapterId;
    }

    public int getReaderMode() {
        return readerMode;
    }

    public void setReaderMode(int readerMode) {
        this.readerMode = readerMode;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public int getSourceId() {
        return sourceId;
    }
}
