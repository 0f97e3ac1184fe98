package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Language header of a source picker: the language code as id, its display name as title, and the
 * sources listed under it.
 */
public class SourceHeader2 implements SourceListItem {
    private final String id;
    private final String title;
    private List<SourceItem> items = new ArrayList<>();

    public SourceHeader2(String id, String title) {
        this.id = id;
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public List<SourceItem> getItems() {
        return items;
    }

    public void setItems(List<SourceItem> items) {
        this.items = items;
    }
}
