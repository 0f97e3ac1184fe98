/*
 * Records a queued manga with its position, start and end page, label and finished flag. The manga
 * id is copied out of the manga when the item is constructed.
 */
package unnamed;

import com.zalsavel.mangarock.android.lib.model.Manga;

import java.io.Serializable;

public class MangaQueueItem implements Serializable {
    /**
     * Read from manga.getId() once in the constructor and never updated, so it keeps the id the
     * manga had at that moment.
     */
    private int mangaId;
    private Manga manga;
    private int position;
    private int startPage;
    private int endPage;
    private String label;
    private boolean finished;

    /**
     * manga must not be null, since its id is read here before anything else uses it.
     */
    public MangaQueueItem(String label, int position, Manga manga, int startPage, int endPage, boolean finished) {
        this.position = position;
        this.manga = manga;
        this.mangaId = manga.getId();
        this.startPage = startPage;
        this.endPage = endPage;
        this.finished = finished;
        setLabel(label);
    }

    public Manga getManga() {
        return manga;
    }

    public int getMangaId() {
        return mangaId;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getStartPage() {
        return startPage;
    }

    public int getEndPage() {
        return endPage;
    }

    public void setEndPage(int endPage) {
        this.endPage = endPage;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
