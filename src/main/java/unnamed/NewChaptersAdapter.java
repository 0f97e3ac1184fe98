/*
 * Shows manga in a grid with title, author and thumbnail taken from a cursor. The adapter forwards
 * its arguments to the inherited grid adapter and supplies a NewChaptersMapper. The mapper caches
 * column indices in initColumns, then copies each row into a NewChaptersItem, which the grid reads
 * through the GridItem getters.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;

import java.util.List;

public class NewChaptersAdapter extends MangaGridAdapter {
    public NewChaptersAdapter(Context context, Cursor cursor,
            List<MangaItem> alwaysVisibleItems, int defaultRtlSection, boolean rtl,
            int portraitColumns, int landscapeColumns)
    {
        super(context, cursor, alwaysVisibleItems, defaultRtlSection, rtl,
                portraitColumns, landscapeColumns);
    }

    @Override
    protected GridCursorHelper createHelper() {
        return new NewChaptersMapper();
    }

    static class NewChaptersMapper implements GridCursorHelper {
        private int idColumn;
        private int nameColumn;
        private int authorColumn;
        private int newChaptersColumn;
        private int sourceIdColumn;

        private NewChaptersMapper() {}

        @Override
        public void initColumns(Cursor c) {
            // The indices stay 0 until this runs, so createItem must follow it on a cursor with
            // these columns.
            idColumn = c.getColumnIndex("_id");
            sourceIdColumn = c.getColumnIndex("source_id");
            nameColumn = c.getColumnIndex("manga_name");
            authorColumn = c.getColumnIndex("author");
            newChaptersColumn = c.getColumnIndex("num_new_chapters");
        }

        @Override
        public GridItem createItem(Cursor c, int position) {
            NewChaptersItem item = new NewChaptersItem();
            item.id = c.getInt(idColumn);
            item.sourceId = c.getInt(sourceIdColumn);
            item.name = c.getString(nameColumn);
            item.author = c.getString(authorColumn);
            // The new-chapter count is copied from the row as an int.
            item.newChapters = c.getInt(newChaptersColumn);
            return item;
        }
    }

    public static class NewChaptersItem implements GridItem {
        public int id;
        public int sourceId;
        public String name;
        public String author;
        public int newChapters;

        @Override
        public Integer getMangaId() {
            return id;
        }

        @Override
        public String getTitle() {
            return name;
        }

        @Override
        public String getSubtitle() {
            return author;
        }

        @Override
        public String getThumbnail() {
            // Built from the source and manga ids, not from a cursor column.
            return AppUtils.getThumbnailUrl(sourceId, id);
        }

        @Override
        public String getBadge() {
            // The badge is an empty string for every item.
            return "";
        }
    }
}
