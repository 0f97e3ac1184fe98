/*
 * Holds one entry for headers and pickers: either an id and title, or a selectable flag, an index
 * and arbitrary data. toString shows displayText when it is set, otherwise the title.
 * HeaderCursorAdapter reads id as the number of rows under a header.
 */
package unnamed;

public class MangaItem {
    public MangaItem(int id, String title) {
        this.id = id;
        this.title = title;
        this.index = -1;
        this.selectable = false;
    }

    public MangaItem(int id, String title, int count) {
        this.id = id;
        this.title = title;
        this.index = count;
        this.selectable = false;
    }

    public MangaItem() {

    }

    public MangaItem(boolean selectable, int index, Object data) {
        this.selectable = selectable;
        this.index = index;
        this.data = data;
    }

    @Override
    public String toString() {
        return displayText != null ? displayText : title;
    }

    public int id, index;
    public String title;
    public String displayText;
    public boolean selectable = false;
    public Object data;
}
