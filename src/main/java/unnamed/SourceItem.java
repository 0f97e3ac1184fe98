package unnamed;

import com.zalsavel.mangarock.android.lib.model.MangaSourceStatus;

/**
 * A source row of a source picker, under its language header.
 */
public class SourceItem implements SourceListItem {
    private final int id;
    private final String name;
    private final MangaSourceStatus status;
    private final boolean recommended;
    private SourceHeader2 header;

    public SourceItem(int id, String name, String description, MangaSourceStatus status, boolean recommended) {
        this.id = id;
        this.name = name;
        this.status = status;
        this.recommended = recommended;
    }

    public int getId() {
        return id;
    }

    /**
     * The source id, as the pickers toggle and select sources by id.
     */
    public int getSource() {
        return id;
    }

    public String getName() {
        return name;
    }

    public MangaSourceStatus getStatus() {
        return status;
    }

    public boolean isRecommended() {
        return recommended;
    }

    public SourceHeader2 getHeader() {
        return header;
    }

    public void setHeader(SourceHeader2 header) {
        this.header = header;
    }
}
