/*
 * Shows manga in a grid with title, author and thumbnail from a cursor. The adapter forwards its
 * arguments to the inherited grid adapter and supplies a SourceListMapper. The mapper records
 * column indices in initColumns, then copies each row into a SourceListItem.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;

import java.util.List;

public class SourceListAdapter extends MangaGridAdapter {
    public SourceListAdapter(Context context, Cursor c,
            List<MangaItem> alwaysVisibleItems, int defaultRtlSection, boolean rtl,
            int portraitColumns, int landscapeColumns)
    {
        super(context, c, alwaysVisibleItems, defaultRtlSection, rtl,
                portraitColumns, landscapeColumns);
    }

    @Override
    protected GridCursorHelper createHelper() {
        return new SourceListMapper();
    }

    static class SourceListMapper implements GridCursorHelper {
        private SourceListMapper() {}

        @Override
        public GridItem createItem(Cursor c, int position) {
            return toItem(c, position);
        }

        @Override
        public void initColumns(Cursor c) {
            // Indices stay 0 until this call, so toItem must come after it on a cursor with the
            // same columns. The title column here is "name".
            idColumn = c.getColumnIndex("_id");
            sourceIdColumn = c.getColumnIndex("source_id");
            nameColumn = c.getColumnIndex("name");
            authorColumn = c.getColumnIndex("author");
        }

        public SourceListItem toItem(Cursor c, int position) {
            SourceListItem item = new SourceListItem();
            item.id = c.getInt(idColumn);
            item.sourceId = c.getInt(sourceIdColumn);
            item.name = c.getString(nameColumn);
            item.author = c.getString(authorColumn);

            return item;
        }

        private int idColumn;
        private int sourceIdColumn;
        private int nameColumn;
        private int authorColumn;
    }

    public static class SourceListItem implements GridItem {
        public int id;
        public int sourceId;
        public String name;
        public String author;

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
            // The thumbnail address comes from the source and manga ids.
            return AppUtils.getThumbnailUrl(sourceId, id);
        }

        @Override
        public String getBadge() {
            // Returns null rather than the empty string that some other grid items here use for no
            // badge.
            return null;
        }
    }


}
